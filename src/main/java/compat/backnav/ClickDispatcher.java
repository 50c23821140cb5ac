/*
 * Routes clicks from several kinds of views to one listener class, switching on a kind code to act
 * on a target object. It covers alert-dialog buttons, collapsing a toolbar action view, cancelling
 * a sheet dialog, the calendar selector toggle, clearing a text field, toggling a dropdown and
 * toggling password visibility. Each instance holds one kind and one target, fixed at
 * construction.
 */
package compat.backnav;

import android.content.res.TypedArray;
import android.os.Message;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.MaterialCalendarAccess;
import com.google.android.material.textfield.TextInputLayout;

import endicon.ClearTextIconHandler;
import endicon.DropdownIconHandler;
import endicon.PasswordIconHandler;

import sheet.SheetDialog;

import compat.DialogController;

// One click listener class serving several views; kind selects the handler
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Cases 0 to 5 are explicit, and any other value falls to the password toggle. The target must
     * be the type its case casts to, or onClick throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0:
                DialogController acController = (DialogController) target;
                Button button = acController.positiveButton;
                Button button2 = acController.negativeButton;
                Button button3 = acController.neutralButton;
                // The clicked button's own message, if it has one, is sent before the dismissal.
                Message m = v == button ? acController.positiveMessage : v == button2
                        ? acController.negativeMessage : v == button3 ? acController.neutralMessage : null;
                if (m != null) {
                    // A copy is sent because a queued Message cannot be sent again, so the stored
                    // message stays usable for the next click.
                    Message.obtain(m).sendToTarget();
                }
                // Message 1 dismisses the dialog
                acController.handler.obtainMessage(1, acController.dialog).sendToTarget();
                break;
            case 1:
                Toolbar tb = (Toolbar) target;
                tb.collapseActionView();
                break;
            case 2:
                SheetDialog dialog = (SheetDialog) target;
                // Nothing happens unless the sheet is cancelable and currently showing.
                if (dialog.cancelable && dialog.isShowing()) {
                    // The theme's windowCloseOnTouchOutside (default true) is read once and
                    // cached, so later clicks skip the attribute lookup.
                    if (!dialog.canceledOnTouchOutsideSet) {
                        TypedArray a = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                        dialog.canceledOnTouchOutside = a.getBoolean(0, true);
                        a.recycle();
                        dialog.canceledOnTouchOutsideSet = true;
                    }
                    if (dialog.canceledOnTouchOutside) {
                        dialog.cancel();
                    }
                }
                break;
            case 3:
                MaterialCalendarAccess.toggleVisibleSelector(target);
                break;
            case 4:
                ClearTextIconHandler endIconMenuProvider = (ClearTextIconHandler) target;
                Editable endText = endIconMenuProvider.textInputLayout.getEditText().getText();
                // A null Editable is skipped, but the end icon state is still refreshed.
                if (endText != null) {
                    endText.clear();
                }
                TextInputLayout clearTextLayout = endIconMenuProvider.textInputLayout;
                // The refresh lets the clear icon reflect the now-empty text.
                clearTextLayout.refreshEndIconDrawableState();
                break;
            case 5:
                DropdownIconHandler dropdownPopupMenuProvider = (DropdownIconHandler) target;
                AutoCompleteTextView dropdown = (AutoCompleteTextView) dropdownPopupMenuProvider.textInputLayout.getEditText();
                DropdownIconHandler.toggleDropdown(dropdownPopupMenuProvider, dropdown);
                break;
            default:
                PasswordIconHandler passwordToggleMenuProvider = (PasswordIconHandler) target;
                EditText passwordToggleEndIcon = passwordToggleMenuProvider.textInputLayout.getEditText();
                if (passwordToggleEndIcon != null) {
                    // The caret is saved because changing the transformation method resets the
                    // selection. A value of -1 means there is no selection, so nothing is
                    // restored.
                    int selection = passwordToggleEndIcon.getSelectionEnd();
                    boolean hidden = PasswordIconHandler.hasPasswordTransformation(passwordToggleMenuProvider);
                    // If the text is hidden, null reveals it; if it is visible, the password
                    // transformation masks it. Each click flips the state.
                    passwordToggleEndIcon.setTransformationMethod(!hidden ? PasswordTransformationMethod.getInstance() : null);
                    if (selection >= 0) {
                        passwordToggleEndIcon.setSelection(selection);
                    }
                    TextInputLayout passwordLayout = passwordToggleMenuProvider.textInputLayout;
                    passwordLayout.refreshEndIconDrawableState();
                }
        }
    }

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}

package endicon;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Dropdown end icon of a text field: a click shows or hides the dropdown.
 */
public final class DropdownIconHandler {
    public final TextInputLayout textInputLayout;

    public DropdownIconHandler(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public static void toggleDropdown(DropdownIconHandler handler, AutoCompleteTextView view) {
        // An open popup is closed; otherwise the field takes focus first, then its dropdown opens.
        if (view.isPopupShowing()) {
            view.dismissDropDown();
        } else {
            view.requestFocus();
            view.showDropDown();
        }
    }
}

package endicon;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Password-toggle end icon of a text field: a click shows or hides the password.
 */
public final class PasswordIconHandler {
    public final TextInputLayout textInputLayout;

    public PasswordIconHandler(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    /**
     * Whether the field's text is currently hidden as a password.
     */
    public static boolean hasPasswordTransformation(PasswordIconHandler handler) {
        EditText editText = handler.textInputLayout.getEditText();
        // A layout with no edit text yet counts as not hidden; any PasswordTransformationMethod
        // subclass counts as hidden.
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}

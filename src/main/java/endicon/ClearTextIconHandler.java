package endicon;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clear-text end icon of a text field: a click clears the field.
 */
public final class ClearTextIconHandler {
    /**
     * Only the layout is held; this class clears nothing itself.
     */
    public final TextInputLayout textInputLayout;

    public ClearTextIconHandler(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}

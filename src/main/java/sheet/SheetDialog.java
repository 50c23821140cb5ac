package sheet;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom-sheet dialog whose cancel flags can be read: canceledOnTouchOutsideSet tells whether
 * canceledOnTouchOutside was set or read from the theme yet.
 */
public class SheetDialog extends BottomSheetDialog {
    /**
     * Both flags start true and change only through the setters below.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Starts false and becomes true on the first setCanceledOnTouchOutside call, even one passing
     * the current value.
     */
    public boolean canceledOnTouchOutsideSet;

    public SheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.canceledOnTouchOutside = cancel;
        this.canceledOnTouchOutsideSet = true;
    }
}

package compat;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

/**
 * The buttons and handler of an alert dialog, with the message each button sends when clicked. The
 * handler dismisses the dialog sent with message 1.
 */
public class DialogController {
    /**
     * Only this code is acted on; the handler ignores messages with any other what.
     */
    public static final int MSG_DISMISS_DIALOG = 1;

    public final DialogInterface dialog;
    public final Handler handler;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;

    public DialogController(DialogInterface dialog) {
        this.dialog = dialog;
        // Bound to the main looper, so dismissal runs on the UI thread whichever thread sends the
        // message.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For this code msg.obj must be a DialogInterface, or the cast throws.
                if (msg.what == MSG_DISMISS_DIALOG) {
                    ((DialogInterface) msg.obj).dismiss();
                }
            }
        };
    }
}

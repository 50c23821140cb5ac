/*
 * Holds references to the login-alarm dialog's root, its try-login button, two images and two
 * texts. This class does no inflation itself, so its builder must pass views it has already found
 * in that layout.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of R.layout.dialog_alarm_login, built by app.main.support.AlarmLoginDialog.
 */
public final class DialogAlarmLoginBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatButton btAlarmLoginTryLogin;
    public final ImageView imageView2;
    public final ImageView ivAlarmLoginBack;
    public final TextView textView4;
    public final TextView textView6;

    /**
     * Stores the views as given; nothing here checks them for null.
     */
    public DialogAlarmLoginBinding(ConstraintLayout root, AppCompatButton btAlarmLoginTryLogin, ImageView imageView2,
                                   ImageView ivAlarmLoginBack, TextView textView4, TextView textView6) {
        this.root = root;
        this.btAlarmLoginTryLogin = btAlarmLoginTryLogin;
        this.imageView2 = imageView2;
        this.ivAlarmLoginBack = ivAlarmLoginBack;
        this.textView4 = textView4;
        this.textView6 = textView6;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}

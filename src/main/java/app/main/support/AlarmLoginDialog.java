/*
 * A full-screen login prompt built from the dialog_alarm_login layout, created with a LoginBridge
 * that leads back to MainActivity. The constructor inflates and binds the views at once. onCreate,
 * which runs when the dialog is first shown, then installs the content and two
 * ActionClickListeners: the back image cancels the dialog, and the login button cancels it and
 * runs the login script.
 */
package app.main.support;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import databinding.DialogAlarmLoginBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;

import androidx.viewbinding.ViewBindings;

public final class AlarmLoginDialog extends Dialog {
    public final LoginBridge bridgeListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding was already set in the constructor, which always either finishes or throws
        // before onCreate can run.
        setContentView(binding.root);
        binding.ivAlarmLoginBack.setOnClickListener(new ActionClickListener(0, this));
        binding.btAlarmLoginTryLogin.setOnClickListener(new ActionClickListener(1, this));
    }
    public final DialogAlarmLoginBinding binding;

    public AlarmLoginDialog(MainActivity activity, LoginBridge bridgeListener) {
        super(activity, R.style.fullscreenDialog);
        this.bridgeListener = bridgeListener;

        View inflate = getLayoutInflater().inflate(R.layout.dialog_alarm_login, null, false);
        // i tracks each lookup so that a missing view is named in the exception. For example, a
        // layout without imageView2 fails naming imageView2, after the button was found.
        int i = R.id.btAlarmLoginTryLogin;
        AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(inflate, R.id.btAlarmLoginTryLogin);
        if (button != null) {
            i = R.id.imageView2;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.imageView2);
            if (imageView2 != null) {
                i = R.id.ivAlarmLoginBack;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.ivAlarmLoginBack);
                if (imageView != null) {
                    i = R.id.textView4;
                    TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.textView4);
                    if (textView != null) {
                        i = R.id.textView6;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.textView6);
                        if (textView2 != null) {
                            this.binding = new DialogAlarmLoginBinding((ConstraintLayout) inflate, button, imageView2, imageView, textView, textView2);

                            return;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}

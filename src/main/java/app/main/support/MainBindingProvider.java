/*
 * Supplies MainActivity's views by kind. Kind 0 inflates activity_main and builds its binding, and
 * any other kind returns the wvMain WebView read from the activity's binding value.
 */
package app.main.support;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.ActivityMainBinding;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.functions.Function0;

public final class MainBindingProvider implements Function0<Object> {
    public final int kind;

    public final MainActivity activity;

    public MainBindingProvider(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                View inflate = this.activity.getLayoutInflater().inflate(R.layout.activity_main, null, false);
                WebView webView = (WebView) ViewBindings.findChildViewById(inflate, R.id.wvMain);
                if (webView != null) {
                    return new ActivityMainBinding((ConstraintLayout) inflate, webView);
                }
                // A layout without wvMain fails here with the resource name in the message, rather
                // than later with a bare null.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.wvMain)));
            default:
                MainActivity mainActivityContext = this.activity;
                return ((ActivityMainBinding) mainActivityContext.binding.getValue()).wvMain;
        }
    }
}

/*
 * Inflates the consent layout and holds its root plus the agree and disagree buttons; inflate
 * throws at once if either button is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardavel.m.R;

/**
 * View binding of R.layout.activity_push_confirm (the push consent screen).
 */
public final class PushConfirmBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final Button agreeButton;
    public final Button disagreeButton;

    public PushConfirmBinding(ConstraintLayout root, Button agreeButton, Button disagreeButton) {
        this.root = root;
        this.agreeButton = agreeButton;
        this.disagreeButton = disagreeButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static PushConfirmBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached, so the caller must attach the returned root.
        View inflate = inflater.inflate(R.layout.activity_push_confirm, null, false);
        // i holds the id being looked up, so the exception names the first missing button; if
        // agreeButton is absent, the disagree lookup never runs.
        int i = R.id.agreeButton;
        Button agreeButton = ViewBindings.findChildViewById(inflate, R.id.agreeButton);
        if (agreeButton != null) {
            i = R.id.disagreeButton;
            Button disagreeButton = ViewBindings.findChildViewById(inflate, R.id.disagreeButton);
            if (disagreeButton != null) {
                // The root is cast to ConstraintLayout, so the layout's top element must be one or
                // this call throws ClassCastException.
                return new PushConfirmBinding((ConstraintLayout) inflate, agreeButton, disagreeButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}

/*
 * Inflates the splash layout, checks that both images exist, and keeps references to the root and
 * the two images.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardavel.m.R;

/**
 * Binding of activity_splash: the background image and the splash logo above it.
 */
public final class ActivitySplashBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView backgroundImage;
    public final ImageView splashImage;

    public ActivitySplashBinding(ConstraintLayout root, ImageView backgroundImage, ImageView splashImage) {
        this.root = root;
        this.backgroundImage = backgroundImage;
        this.splashImage = splashImage;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and without attaching, so the caller must add the root to a
        // window or view itself.
        View view = inflater.inflate(R.layout.activity_splash, null, false);
        // Set before each lookup so the exception names the view that was not found; with
        // backgroundImage present but splashImage absent, the message names splashImage.
        int missingId = R.id.backgroundImage;
        ImageView backgroundImage = ViewBindings.findChildViewById(view, R.id.backgroundImage);
        if (backgroundImage != null) {
            missingId = R.id.splashImage;
            ImageView splashImage = ViewBindings.findChildViewById(view, R.id.splashImage);
            if (splashImage != null) {
                // The root is cast to ConstraintLayout, so the layout's top element must be one.
                return new ActivitySplashBinding((ConstraintLayout) view, backgroundImage, splashImage);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}

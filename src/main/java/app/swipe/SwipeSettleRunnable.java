package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import customview.DragHelper;

import java.util.WeakHashMap;

import viewcompat.AnimationSupport;
import viewcompat.ViewSupport;

/**
 * Drives the settle animation one frame at a time until the drag helper reports it is done.
 */
public final class SwipeSettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;

    @Override
    public final void run() {
        DragHelper dragHelper = behavior.a;
        // Re-posts itself while settling continues; stops if the helper is gone or the settle has
        // finished.
        if (dragHelper != null && dragHelper.continueSettling()) {
            WeakHashMap viewMap = ViewSupport.viewMap;
            AnimationSupport.postOnAnimation(view, this);
        }
    }

    public SwipeSettleRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean playOutExitAnimation) {
        super();
        this.behavior = swipeDismissBehavior;
        this.view = view;
    }
}

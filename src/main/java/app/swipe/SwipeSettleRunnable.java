/*
 * Steps the behavior's drag-helper settle animation one frame at a time after a swipe is released,
 * reposting itself until settling ends. SwipeDismissCallback creates and first posts it.
 */
package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.behavior.SwipeDismissBehaviorAccess;

import androidx.customview.widget.ViewDragHelper;


import androidx.core.view.ViewCompat;

public final class SwipeSettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;

    @Override
    public final void run() {
        ViewDragHelper dragHelper = SwipeDismissBehaviorAccess.viewDragHelper(behavior);
        // continueSettling(true) moves the view one step toward its target and returns true while
        // motion remains, so the runnable reposts itself on the next animation frame. A null drag
        // helper ends the loop.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ViewCompat.postOnAnimation(view, this);
        }
    }

    public SwipeSettleRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean playOutExitAnimation) {
        super();
        this.behavior = swipeDismissBehavior;
        this.view = view;
    }
}

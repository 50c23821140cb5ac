/*
 * Drag-helper callback that lets a view be swiped sideways to dismiss it, reading its direction,
 * alpha and threshold settings from a SwipeDismissBehavior. Capture records the pointer and the
 * starting left edge, and clamping, fading and release all measure from that edge. On release it
 * decides whether to dismiss and asks the behavior's drag helper to settle the view off to one
 * side or back to its start. If settling is under way, it posts a SwipeSettleRunnable to drive it
 * frame by frame.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.behavior.SwipeDismissBehaviorAccess;

import androidx.customview.widget.ViewDragHelper.Callback;


import androidx.core.view.ViewCompat;

public final class SwipeDismissCallback extends Callback {
    /**
     * A value of -1 means no pointer owns the drag. It is set on capture and reset on release, so
     * in between only the capturing pointer can take the view again.
     */
    public int activePointerId = -1;
    /**
     * The left edge at capture. Clamp ranges, the alpha fade and the dismiss distance are all
     * measured from it.
     */
    public int startLeft;
    public final SwipeDismissBehavior swipeBehavior;

    @Override
    public final void onViewDragStateChanged(int state) {
        swipeBehavior.getClass();
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        this.activePointerId = activePointerId;
        startLeft = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if (parent!= null) {
            // Stops parent views, such as a scrolling list, from taking over the touch stream once
            // the drag has begun.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
        int leftFinal;
        int min;
        // Example with startLeft 0 and width 300: start-to-end allows 0 to 300 in left-to-right
        // layouts and -300 to 0 in right-to-left ones; end-to-start swaps these.
        int i = SwipeDismissBehaviorAccess.swipeDirection(swipeBehavior);
        if (i == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (isRtl) {
                min = startLeft - child.getWidth();
                leftFinal = startLeft;
            } else {
                min = startLeft;
                leftFinal = min + child.getWidth();
            }
        } else if (i != SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
            min = startLeft - child.getWidth();
            leftFinal = startLeft + child.getWidth();
        } else if (isRtl) {
            min = startLeft;
            leftFinal = min + child.getWidth();
        } else {
            min = startLeft - child.getWidth();
            leftFinal = startLeft;
        }
        // Clamps the proposed left into [min, leftFinal]; with a range of 0 to 300, a left of 450
        // returns 300 and -20 returns 0.
        return Math.min(Math.max(min, left), leftFinal);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        // A pointer may take the view only if no drag is active or it is the same pointer. Even
        // then, the behavior must allow dismissing this child.
        return activePointerId == -1 || activePointerId == pointerId
                ? swipeBehavior.canSwipeDismissView(child)
                : false;
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
        // Both fade thresholds are width fractions added to startLeft, so they lie only to the
        // right. A drag to the left stays fully opaque. For example, fractions 0.1 and 0.6 on a
        // 300-wide view starting at 0 give 30 and 180.
        float startAlphaSwipeDistance = startLeft + ( SwipeDismissBehaviorAccess.alphaStartSwipeDistance(swipeBehavior) * child.getWidth());
        float endAlphaSwipeDistance = startLeft + ( SwipeDismissBehaviorAccess.alphaEndSwipeDistance(swipeBehavior) * child.getWidth());
        if (left <= startAlphaSwipeDistance) {
            child.setAlpha(1);
        } else if (left >= endAlphaSwipeDistance) {
            child.setAlpha(0);
        } else {
            // Fades linearly between the thresholds: with 30 and 180, a left of 105 gives 1 -
            // 75/150 = 0.5.
            float alpha =
                    Math.min(
                            Math.max(
                                    0.0F,
                                    1.0F - (left - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance)),
                            1.0F);
            child.setAlpha(alpha);
        }
    }

    @Override
    public final void onViewReleased(View child, float xvel, float yvel) {
        boolean shouldDismiss = false;
        // Resetting here lets any pointer capture the view for the next drag.
        activePointerId = -1;
        int childWidth = child.getWidth();
        // Any non-zero horizontal velocity counts as a fling, judged by its sign only and not its
        // speed. With the any-direction setting, every fling dismisses.
        if (xvel != 0) {
            boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
            int swipeDirection = SwipeDismissBehaviorAccess.swipeDirection(swipeBehavior);
            if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
                shouldDismiss = true;
            } else if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
                shouldDismiss = isRtl ? xvel < 0 : xvel > 0;
            } else if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
                shouldDismiss = isRtl ? xvel > 0 : xvel < 0;
            }
        } else {
            // With no velocity, distance decides: with a 0.5 threshold on a 300-wide view, a drag
            // of 150 or more in either direction dismisses.
            int distance = child.getLeft() - startLeft;
            int thresholdDistance = Math.round(child.getWidth() * SwipeDismissBehaviorAccess.dragDismissThreshold(swipeBehavior));
            shouldDismiss = Math.abs(distance) >= thresholdDistance;
        }
        int finalLeft;
        if (shouldDismiss) {
            // Exits on the side it was flung or dragged toward, one full width from the start;
            // otherwise it snaps back.
            finalLeft = xvel < 0 || child.getLeft() < startLeft
                    ? startLeft - childWidth
                    : startLeft + childWidth;
        } else {
            finalLeft = startLeft;
        }
        // settleCapturedViewAt returns true while motion remains, so the runnable is posted only
        // then, carrying the shouldDismiss result.
        if (SwipeDismissBehaviorAccess.viewDragHelper(swipeBehavior).settleCapturedViewAt(finalLeft, child.getTop())) {
            SwipeSettleRunnable settleRunnable = new SwipeSettleRunnable(swipeBehavior, child, shouldDismiss);
            ViewCompat.postOnAnimation(child, settleRunnable);
        }
    }

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        super();
        this.swipeBehavior = swipeDismissBehavior;
    }
}

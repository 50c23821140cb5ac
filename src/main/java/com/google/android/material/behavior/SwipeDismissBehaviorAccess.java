/*
 * Declared in the same package as SwipeDismissBehavior so that each static getter can return one
 * of its non-public fields as it stands, with no checks.
 */
package com.google.android.material.behavior;

import androidx.customview.widget.ViewDragHelper;

/**
 * Reads SwipeDismissBehavior's package-private settings for app.swipe.SwipeDismissCallback.
 */
public final class SwipeDismissBehaviorAccess {
  /**
   * Not instantiable; callers use only the static getters.
   */
  private SwipeDismissBehaviorAccess() {
  }

  public static int swipeDirection(SwipeDismissBehavior<?> behavior) {
    return behavior.swipeDirection;
  }

  public static float dragDismissThreshold(SwipeDismissBehavior<?> behavior) {
    return behavior.dragDismissThreshold;
  }

  public static float alphaStartSwipeDistance(SwipeDismissBehavior<?> behavior) {
    return behavior.alphaStartSwipeDistance;
  }

  public static float alphaEndSwipeDistance(SwipeDismissBehavior<?> behavior) {
    return behavior.alphaEndSwipeDistance;
  }

  public static ViewDragHelper viewDragHelper(SwipeDismissBehavior<?> behavior) {
    return behavior.viewDragHelper;
  }
}

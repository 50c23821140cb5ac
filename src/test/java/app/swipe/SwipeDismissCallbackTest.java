/*
 * Tests SwipeDismissCallback against a real SwipeDismissBehavior and a 300 by 100 child in a
 * FrameLayout. Each test first calls capture, which lays the child out at left 0 and hands it to
 * onViewCaptured. The tests then check horizontal and vertical clamping, alpha fading across the
 * configured band, and where the child settles after release.
 */
package app.swipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeDismissCallbackTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
  private final SwipeDismissCallback callback = new SwipeDismissCallback(behavior);
  private final FrameLayout parent = new FrameLayout(activity);
  private final View child = new View(activity);

  private void capture() {
    parent.addView(child, new FrameLayout.LayoutParams(300, 100));
    activity.setContentView(parent);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // Sets the child's bounds directly, so its width is 300 whatever the layout pass produced.
    child.layout(0, 0, 300, 100);
    callback.onViewCaptured(child, 0);
  }

  @Test
  public void dragIsClampedToOneWidthOnTheAllowedSides() {
    capture();
    behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
    // With any direction allowed, the drag is clamped to one child width either way: 500 becomes
    // 300 and -500 becomes -300.
    assertEquals(300, callback.clampViewPositionHorizontal(child, 500, 500));
    assertEquals(-300, callback.clampViewPositionHorizontal(child, -500, -500));
    behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    // With start-to-end only, a leftward -50 clamps to 0, and a vertical 40 is pinned to 0.
    assertEquals(0, callback.clampViewPositionHorizontal(child, -50, -50));
    assertEquals(0, callback.clampViewPositionVertical(child, 40, 40));
  }

  @Test
  public void viewFadesAcrossTheAlphaBand() {
    capture();
    behavior.setStartAlphaSwipeDistance(0.1f);
    behavior.setEndAlphaSwipeDistance(0.6f);
    // The band runs from 0.1 to 0.6 of the 300 width, that is 30 to 180 pixels. Left 105 is
    // halfway, so alpha is 0.5. Left 20 is before the band, so alpha stays 1. Left 200 is past it,
    // so alpha is 0.
    callback.onViewPositionChanged(child, 105, 0, 105, 0);
    assertEquals(0.5f, child.getAlpha(), 0.001f);
    callback.onViewPositionChanged(child, 20, 0, -85, 0);
    assertEquals(1f, child.getAlpha(), 0f);
    callback.onViewPositionChanged(child, 200, 0, 180, 0);
    assertEquals(0f, child.getAlpha(), 0f);
  }

  /** Releases the child at left through a drag helper that calls this callback, then lets it settle. */
  private void releaseAt(int left) throws Exception {
    // The behavior keeps its drag helper in a private field, so reflection swaps in a helper built
    // on this callback. processTouchEvent then reaches this callback's release handling.
    java.lang.reflect.Field field = SwipeDismissBehavior.class.getDeclaredField("viewDragHelper");
    field.setAccessible(true);
    ViewDragHelper helper = ViewDragHelper.create(parent, callback);
    field.set(behavior, helper);
    helper.captureChildView(child, 0);
    // Shifts the child so its left edge is at the requested position before the up event is sent.
    child.offsetLeftAndRight(left - child.getLeft());
    long now = SystemClock.uptimeMillis();
    helper.processTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left, 0, 0));
    // Two seconds of looper time lets the settle animation run to its end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void releasePastTheThresholdSettlesOffScreenElseBack() throws Exception {
    capture();
    // Released at 200, past the threshold, the child settles at 300, one width off-screen, and the
    // active pointer id is reset to -1.
    releaseAt(200);
    assertEquals(300, child.getLeft());
    assertEquals(-1, callback.activePointerId);

    // Puts the child back at left 0 before the second release.
    child.offsetLeftAndRight(-300);
    releaseAt(100);
    // Released at 100, short of the threshold, the child settles back to 0.
    assertEquals(0, child.getLeft());
  }
}

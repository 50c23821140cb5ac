/*
 * Checks BackDispatcherCompat against a hand-made OnBackInvokedDispatcher that records each
 * registration as a priority followed by its callback. This lets the test read both by position,
 * confirm the callback forwards to the delegate, and see the callback removed again.
 */
package compat.backnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackDispatcherCompatTest {
  private final List<Object> registered = new ArrayList<>();
  private final OnBackInvokedDispatcher dispatcher = new OnBackInvokedDispatcher() {
    @Override
    public void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback callback) {
      // Priority and callback go in as a pair; unregistering removes only the callback object,
      // leaving the priority entry in the list.
      registered.add(priority);
      registered.add(callback);
    }

    @Override
    public void unregisterOnBackInvokedCallback(OnBackInvokedCallback callback) {
      registered.remove(callback);
    }
  };

  @Test
  public void callbackIsRegisteredAsOverlayAndForwardsBackToTheDelegate() {
    int[] presses = new int[1];
    // The delegate counts presses and returns true; the returned callback must be the one
    // registered at PRIORITY_OVERLAY and must call the delegate once per onBackInvoked.
    OnBackInvokedCallback callback = BackDispatcherCompat.registerCallback(dispatcher, () -> ++presses[0] > 0);
    assertEquals(OnBackInvokedDispatcher.PRIORITY_OVERLAY, registered.get(0));
    assertSame(callback, registered.get(1));

    callback.onBackInvoked();
    assertEquals(1, presses[0]);

    BackDispatcherCompat.unregisterCallback(dispatcher, callback);
    assertTrue(!registered.contains(callback));
  }
}

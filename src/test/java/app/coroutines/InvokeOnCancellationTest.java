/*
 * Checks that InvokeOnCancellation picks its action by the kind number. Kind 0 cancels a
 * CompletableFuture, 1 disposes a DisposableHandle, and 2 calls a function with the cause. A null
 * cause leaves a future running, and toString starts with the InvokeOnCancel prefix.
 */
package app.coroutines;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import org.junit.Test;

public class InvokeOnCancellationTest {
  @Test
  public void eachKindReachesItsTarget() {
    CompletableFuture<Object> future = new CompletableFuture<>();
    new InvokeOnCancellation(0, future).invoke(new RuntimeException());
    assertTrue(future.isCancelled());

    boolean[] disposed = new boolean[1];
    // Kind 1 disposes the handle even though the cause passed is null.
    new InvokeOnCancellation(1, (DisposableHandle) () -> disposed[0] = true).invoke(null);
    assertTrue(disposed[0]);

    Throwable cause = new RuntimeException();
    Object[] received = new Object[1];
    InvokeOnCancellation function = new InvokeOnCancellation(2, (kotlin.jvm.functions.Function1<Object, Unit>) c -> {
      received[0] = c;
      return Unit.INSTANCE;
    });
    function.invoke(cause);
    assertSame(cause, received[0]);
    assertTrue(function.toString().startsWith("InvokeOnCancel["));
  }

  @Test
  public void aFutureIsLeftRunningWithoutACause() {
    CompletableFuture<Object> future = new CompletableFuture<>();
    new InvokeOnCancellation(0, future).invoke(null);
    assertFalse(future.isCancelled());
  }
}

/*
 * Checks how a CancellableCoroutine completes. The first result ends it and later results are
 * ignored. A failure reaches the CoroutineExceptionHandler in its context, while a
 * CancellationException does not. The handler writes the exception it receives into a one-slot
 * array, so the tests can assert on it.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import org.junit.Test;

public class AbstractCoroutineTest {
  private final Throwable[] handled = new Throwable[1];
  /**
   * Built once per test instance. JUnit makes a new instance for each test method, so the slot
   * starts null in every test.
   */
  private final CoroutineContext handler = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((ctx, e) -> {
    handled[0] = e;
    return Unit.INSTANCE;
  });

  @Test
  public void aCoroutineCompletesOnceAndDropsLaterResults() {
    CancellableCoroutine coroutine = new CancellableCoroutine(handler, true);
    assertTrue(coroutine.isActive());
    // The coroutine places itself in its own context under the Job key, so code holding only the
    // context finds this job.
    assertSame(coroutine, coroutine.getContext().get(Job.Key));

    coroutine.resumeWith("x");
    assertFalse(coroutine.isActive());
    // A second resume after completion must change nothing and must not reach the handler.
    coroutine.resumeWith(ResultKt.createFailure(new IllegalStateException()));
    assertEquals("Completed", coroutine.stateString());
    assertNull(handled[0]);
  }

  @Test
  public void aFailureGoesToTheExceptionHandlerButACancellationDoesNot() {
    IllegalStateException failure = new IllegalStateException("boom");
    CancellableCoroutine failed = new CancellableCoroutine(handler, true);
    failed.resumeWith(ResultKt.createFailure(failure));
    assertSame(failure, handled[0]);
    CancellationException cancellation = failed.getCancellationException();
    assertEquals("CancellableCoroutine was cancelled", cancellation.getMessage());
    assertSame(failure, cancellation.getCause());

    handled[0] = null;
    new CancellableCoroutine(handler, true).resumeWith(ResultKt.createFailure(new CancellationException()));
    assertNull(handled[0]);
  }
}

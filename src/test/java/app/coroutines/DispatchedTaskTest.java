/*
 * Runs DispatchedTask subclasses whose mode, state, delegate and cancellation hook the test
 * supplies, then reads what the final continuation received. The plain target records each
 * resumeWith argument in resumed. onCancellation records the state it was given in cancelledState.
 * dispatched wraps the target in a DispatchedContinuation on the unconfined dispatcher, which is
 * the delegate shape run expects, as the last test shows.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutinesInternalError;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.internal.DispatchedContinuation;
import org.junit.Test;

public class DispatchedTaskTest {
  private Object resumed;
  private Object cancelledState;

  private Continuation<Object> target(CoroutineContext context) {
    return new Continuation<Object>() {
      @Override
      public CoroutineContext getContext() {
        return context;
      }

      @Override
      public void resumeWith(Object result) {
        resumed = result;
      }
    };
  }

  /**
   * The mode is passed straight to the superclass. The tests use 0 and 1, and only the mode-1 case
   * exercises the job check.
   */
  private DispatchedTask task(int mode, Object state, Continuation<Object> delegate) {
    return new DispatchedTask(mode) {
      @Override
      public Continuation getDelegate() {
        return delegate;
      }

      @Override
      public Object takeState() {
        return state;
      }

      @Override
      public void onCancellation(Object obj, CancellationException cause) {
        cancelledState = obj;
      }
    };
  }

  private DispatchedContinuation<Object> dispatched(CoroutineContext context) {
    return new DispatchedContinuation<>(Dispatchers.getUnconfined(), target(context));
  }

  @Test
  public void theDelegateIsResumedWithTheState() {
    task(0, "state", dispatched(kotlin.coroutines.EmptyCoroutineContext.INSTANCE)).run();
    assertEquals("state", resumed);
  }

  @Test
  public void aStoredFailureOrAnInactiveJobResumesWithAnException() {
    IllegalStateException failure = new IllegalStateException();
    // A CompletedExceptionally state is unwrapped, so the delegate gets a Result.Failure holding
    // the same exception object.
    task(0, new CompletedExceptionally(failure, false), dispatched(kotlin.coroutines.EmptyCoroutineContext.INSTANCE)).run();
    assertSame(failure, ((Result.Failure) resumed).exception);

    // Resuming with Unit completes this job, so its context carries an inactive Job. A mode-1 task
    // then resumes its delegate with a CancellationException and hands its state to
    // onCancellation.
    CancellableCoroutine job = new CancellableCoroutine(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, true);
    job.resumeWith(Unit.INSTANCE);
    task(1, "state", dispatched(job.getContext())).run();
    assertTrue(((Result.Failure) resumed).exception instanceof CancellationException);
    assertEquals("state", cancelledState);
  }

  @Test
  public void aMachineryFailureIsReportedAsInternalError() {
    Throwable[] handled = new Throwable[1];
    CoroutineContext handler = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((ctx, e) -> {
      handled[0] = e;
      return Unit.INSTANCE;
    });
    // The plain target is not a DispatchedContinuation, so the cast inside run fails. That
    // ClassCastException is wrapped in CoroutinesInternalError and passed to the handler found in
    // the target's context, instead of escaping run.
    task(0, "state", target(handler)).run();
    assertTrue(handled[0] instanceof CoroutinesInternalError);
    assertTrue(handled[0].getCause() instanceof ClassCastException);
  }
}

/*
 * Base coroutine that is both a job and the continuation resumed with its body's result. The
 * constructor links it to the job found in the parent context and builds its own context by adding
 * itself, which getContext returns. resumeWith wraps a failed result in a CompletedExceptionally
 * state and passes it to makeCompletingOnce, and calls afterResume with what comes back.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

public abstract class AbstractCoroutine extends JobSupport implements Continuation, CoroutineScope {
  public final CoroutineContext context;

  @Override
  public final CoroutineContext getContext() {
    return this.context;
  }

  public final boolean isActive() {
    return super.isActive();
  }

  public final String stateString() {
    return super.stateString();
  }

  public final void onCancelComplete(Throwable cause) {
    CoroutineExceptionHandlerKt.handleCoroutineException((CoroutineContext) this.context, cause);
  }



  public AbstractCoroutine(CoroutineContext parentContext, boolean active) {
    super(active);
    initParentJob((Job) parentContext.get(Job.Key));
    this.context = parentContext.plus((CoroutineContext) this);
  }


  @Override
  public final void resumeWith(Object result) {
    Object new_state;
    Throwable ex = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    if (ex != null) {
      new_state = new CompletedExceptionally(ex, false);
    } else {
      new_state = result;
    }

    // When this returns COMPLETING_ALREADY, afterResume is skipped and the resume has no further
    // effect here.
    Object a = makeCompletingOnce(new_state);
    Object completingAlready = COMPLETING_ALREADY;
    if (a == completingAlready) {
      return;
    } else {
      afterResume(a);
    }


  }

  @Override
  public final String nameString() {
    return getClass().getSimpleName() + " was cancelled";
  }

  @Override
  public final void handleOnCompletionException(Object state) {
    if (state instanceof CompletedExceptionally) {
      Throwable cause = ((CompletedExceptionally) state).cause;
    }
  }
}

package app.coroutines;

import coreutil.ContextKeys;
import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;
import coroutineutil.CoroutineHelpers;
import results.Result;

/**
 * Base for a coroutine that is both a Job and its own Continuation. Its context is the parent
 * context plus this job.
 */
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

  public final void onCancelComplete(androidx.fragment.app.t_2 cause) {
    com.bumptech.glide.e_2.I((CoroutineContext) this.context, cause);
  }



  public AbstractCoroutine(CoroutineContext parentContext, boolean active) {
    super(active);
    // Links to the parent's job only when the parent context contains one.
    initParentJob((Job) parentContext.get(ContextKeys.JOB));
    this.context = parentContext.plus((CoroutineContext) this);
  }


  @Override
  public final void resumeWith(Object result) {
    Object new_state;
    // A failed result is stored as CompletedExceptionally; a success value is stored as is.
    Throwable ex = Result.exceptionOrNull(result);
    if (ex != null) {
      new_state = new CompletedExceptionally(ex, false);
    } else {
      new_state = result;
    }

    Object a = makeCompletingOnce(new_state);
    Object completingAlready = CoroutineHelpers.COMPLETING_ALREADY;
    // COMPLETING_ALREADY means the job already finished or is finishing. The new result is dropped
    // and afterResume is skipped.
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

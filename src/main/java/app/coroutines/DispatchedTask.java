package app.coroutines;

import java.util.concurrent.CancellationException;

import coreutil.ContextKeys;
import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;
import coroutineutil.CoroutineHelpers;
import intrinsics.Intrinsics;
import results.Result;
import results.Unit;
import tasks.TaskContext;

/**
 * Runnable that resumes a delegate continuation. It chooses success, failure or cancellation from
 * the stored state.
 */
public abstract class DispatchedTask extends kotlinx.coroutines.scheduling.h_2 {
  /**
   * Only modes 1 and 2 check the job for cancellation before resuming.
   */
  public int resumeMode;

  public abstract Continuation getDelegate();

  public abstract Object takeState();


  @Override
  public final void run() {
    Object fatalResult = Unit.INSTANCE;
    TaskContext taskContext = this.p;
    try {
      kotlinx.coroutines.internal.d_2 dispatched = (kotlinx.coroutines.internal.d_2) getDelegate();
      Continuation continuation = dispatched.s;
      Object countOrElement = dispatched.u;
      CoroutineContext context = continuation.getContext();
      // The thread context is switched for the resume and restored in the finally block, even if
      // resumeWith throws.
      Object oldValue = CoroutineHelpers.updateThreadContext(context, countOrElement);
      if (oldValue != CoroutineHelpers.NO_THREAD_ELEMENTS) {
        com.bumptech.glide.e_2.Z(continuation, context);
      }

      try {
        CoroutineContext jobContext = continuation.getContext();
        Object state = takeState();
        Throwable exception = getExceptionOrNull(state);
        Job job;
        // only cancellable resume modes look up the job
        if (exception == null && (resumeMode == 1 || resumeMode == 2)) {
          job = (Job) jobContext.get(ContextKeys.JOB);
        } else {
          job = null;
        }
        Object outcome;
        // An inactive job takes priority over the stored state. The continuation gets the job's
        // cancellation exception, and onCancellation receives the discarded state.
        if (job != null && !job.isActive()) {
          CancellationException cause = ((JobSupport) job).getCancellationException();
          onCancellation(state, cause);
          outcome = Intrinsics.createFailure(cause);
        } else if (exception != null) {
          outcome = Intrinsics.createFailure(exception);
        } else {
          outcome = getSuccessfulResult(state);
        }

        continuation.resumeWith(outcome);

      } finally {
        CoroutineHelpers.restoreThreadContext(context, oldValue);
      }

    } catch (Throwable e) {
      try {
        taskContext.getClass();
      } catch (Throwable e2) {
        fatalResult = Intrinsics.createFailure(e2);
      }
      handleFatalException(e, Result.exceptionOrNull(fatalResult));
      return;
    }

    try {
      // Touching the task context here throws if it is null. That failure is reported as the
      // second exception.
      taskContext.getClass();
    } catch (Throwable e2) {
      fatalResult = Intrinsics.createFailure(e2);
    }
    // When neither path failed, handleFatalException returns at once.
    handleFatalException(null, Result.exceptionOrNull(fatalResult));
  }

  public abstract void onCancellation(Object obj, CancellationException cause);

  public Throwable getExceptionOrNull(Object obj) {
    // Only CompletedExceptionally states carry a cause. Every other state counts as success.
    CompletedExceptionally completed = obj instanceof CompletedExceptionally ? (CompletedExceptionally) obj : null;
    if (completed != null) {
      return completed.cause;
    } else {
      return null;
    }
  }

  /**
   * Subclasses may unwrap the state. By default it is returned unchanged.
   */
  public Object getSuccessfulResult(Object obj) {
    return obj;
  }

  public DispatchedTask(int resumeMode) {
    super(0, kotlinx.coroutines.scheduling.j_2.f);
    this.resumeMode = resumeMode;
  }

  /**
   * Returns early when both are null. When both are set, they are passed to e_2.a, and the first
   * one is the one reported.
   */
  public final void handleFatalException(Throwable exception, Throwable finallyException) {
    if (exception == null && finallyException == null) {
      return;
    }
    if (exception != null && finallyException != null) {
      com.bumptech.glide.e_2.a(exception, finallyException);
    }
    Throwable finalException = exception == null ? finallyException : exception;
    String reason = "Fatal exception in coroutines machinery for " + this + ". " +
      "Please read KDoc to 'handleFatalException' method and report this incident to maintainers";


    // This cannot fail, because the early return above guarantees at least one non-null.
    Intrinsics.checkNotNull(finalException);

    FatalException e = new FatalException(reason, finalException);


    CoroutineContext context = getDelegate().getContext();

    com.bumptech.glide.e_2.I(context, e);
  }

}

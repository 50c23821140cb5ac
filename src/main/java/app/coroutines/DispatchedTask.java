/*
 * Scheduler task that resumes a dispatched continuation with a state supplied by a subclass. run
 * installs the continuation's thread context, takes the state once, and, only when that state
 * carries no exception and resumeMode is 1 or 2, checks the context's job; an inactive job turns
 * the resume into a cancellation failure after onCancellation is called. Any throwable escaping
 * this, plus any failure from the later check on taskContext, is wrapped in a
 * CoroutinesInternalError and sent to the context's exception handler.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletedExceptionally;
import kotlin.Unit;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutinesInternalError;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;

public abstract class DispatchedTask extends kotlinx.coroutines.scheduling.Task {
  public int resumeMode;

  public abstract Continuation getDelegate();

  /**
   * run calls this once and uses the value both to find an exception and as the successful result.
   */
  public abstract Object takeState();


  @Override
  public final void run() {
    Object fatalResult = Unit.INSTANCE;
    TaskContext taskContext = this.taskContext;
    try {
      // The delegate must be a DispatchedContinuation; otherwise the cast throws and the failure
      // is reported as fatal.
      DispatchedContinuation dispatched = (DispatchedContinuation) getDelegate();
      Continuation continuation = dispatched.continuation;
      Object countOrElement = dispatched.countOrElement;
      CoroutineContext context = continuation.getContext();
      // The previous value is kept so the finally block can restore this thread's context after
      // resuming.
      Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
      UndispatchedCoroutine<?> undispatched = null;
      // When nothing was installed there is nothing for an undispatched completion to restore
      // later, so it is not looked up.
      if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
        undispatched = CoroutineContextKt.updateUndispatchedCompletion(continuation, context, oldValue);
      }

      try {
        CoroutineContext jobContext = continuation.getContext();
        Object state = takeState();
        Throwable exception = getExceptionOrNull(state);
        Job job;
        // only cancellable resume modes look up the job
        if (exception == null && (resumeMode == 1 || resumeMode == 2)) {
          job = (Job) jobContext.get(Job.Key);
        } else {
          job = null;
        }
        Object outcome;
        // Here the state had no exception, so a successful value is replaced by the job's
        // cancellation exception.
        if (job != null && !job.isActive()) {
          CancellationException cause = ((JobSupport) job).getCancellationException();
          onCancellation(state, cause);
          outcome = ResultKt.createFailure(cause);
        } else if (exception != null) {
          outcome = ResultKt.createFailure(exception);
        } else {
          // The base getSuccessfulResult returns the state unchanged; subclasses may override it.
          outcome = getSuccessfulResult(state);
        }

        continuation.resumeWith(outcome);

      } finally {
        // An undispatched completion that saved this context restores it itself when it completes.
        if (undispatched == null || undispatched.clearThreadContext()) ThreadContextKt.restoreThreadContext(context, oldValue);
      }

    } catch (Throwable e) {
      try {
        // getClass throws NullPointerException if taskContext is null, and that failure is kept in
        // fatalResult.
        taskContext.getClass();
      } catch (Throwable e2) {
        fatalResult = ResultKt.createFailure(e2);
      }
      // The caught throwable and any failure from the step above are combined into one reported
      // error.
      handleFatalException(e, fatalResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) fatalResult).exception : null);
      return;
    }

    try {
      taskContext.getClass();
    } catch (Throwable e2) {
      fatalResult = ResultKt.createFailure(e2);
    }
    // With no earlier throwable, this reports only a failure from the step above and reports
    // nothing when there was none.
    handleFatalException(null, fatalResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) fatalResult).exception : null);
  }

  public abstract void onCancellation(Object obj, CancellationException cause);

  public Throwable getExceptionOrNull(Object obj) {
    // Only CompletedExceptionally states count as failures; any other value, including null, gives
    // null.
    CompletedExceptionally completed = obj instanceof CompletedExceptionally ? (CompletedExceptionally) obj : null;
    if (completed != null) {
      return completed.cause;
    } else {
      return null;
    }
  }

  public Object getSuccessfulResult(Object obj) {
    return obj;
  }

  public DispatchedTask(int resumeMode) {
    super(0, kotlinx.coroutines.scheduling.TasksKt.NonBlockingContext);
    this.resumeMode = resumeMode;
  }

  /**
   * Returns early when both are null. When both are set, the second is added as suppressed to the first, and the first
   * one is the one reported.
   */
  public final void handleFatalException(Throwable exception, Throwable finallyException) {
    if (exception == null && finallyException == null) {
      return;
    }
    if (exception != null && finallyException != null) {
      ExceptionsKt.addSuppressed(exception, finallyException);
    }
    Throwable finalException = exception == null ? finallyException : exception;
    String reason = "Fatal exception in coroutines machinery for " + this + ". " +
      "Please read KDoc to 'handleFatalException' method and report this incident to maintainers";


    // Cannot fail, since the early return guarantees at least one argument is non-null.
    Intrinsics.checkNotNull(finalException);

    CoroutinesInternalError e = new CoroutinesInternalError(reason, finalException);


    // The error goes to the exception handling of the resumed continuation's context.
    CoroutineContext context = getDelegate().getContext();

    CoroutineExceptionHandlerKt.handleCoroutineException(context, e);
  }

}

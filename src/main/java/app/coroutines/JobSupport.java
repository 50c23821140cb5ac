package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.internal.Symbol;

/**
 * A job of this package: it starts in an EmptyState and is completed once, by makeCompletingOnce.
 * It is the context element stored under Job.Key.
 */
public class JobSupport extends AbstractCoroutineContextElement implements Job {
  /**
   * Returned by makeCompletingOnce when the job was already completed.
   */
  public static final Object COMPLETING_ALREADY = new Symbol("COMPLETING_ALREADY");

  /**
   * An Incomplete until completion, then whatever makeCompletingOnce stored.
   */
  private volatile Object state;
  protected Job parentJob;

  public JobSupport(boolean active) {
    super(Job.Key);
    // With active false the job starts as "New" and isActive is false.
    this.state = new EmptyState(active);
  }

  @Override
  public boolean isActive() {
    Object s = state;
    return s instanceof Incomplete && ((Incomplete) s).isActive();
  }

  protected void initParentJob(Job parent) {
    this.parentJob = parent;
  }

  /**
   * Stores the proposed final state unless the job is already completed; a failure that is not a
   * cancellation goes to tryCancel.
   */
  public final Object makeCompletingOnce(Object proposedUpdate) {
    synchronized (this) {
      if (!(state instanceof Incomplete)) {
        // A later completion changes nothing; the first stored state stays.
        return COMPLETING_ALREADY;
      }
      state = proposedUpdate;
    }
    // tryCancel and the handler run outside the lock, after the state is already final.
    if (proposedUpdate instanceof CompletedExceptionally) {
      Throwable cause = ((CompletedExceptionally) proposedUpdate).cause;
      if (!(cause instanceof CancellationException)) {
        tryCancel(cause);
      }
    }
    handleOnCompletionException(proposedUpdate);
    return proposedUpdate;
  }

  protected void afterResume(Object state) {
  }

  /**
   * Handles a failure of this job; returns whether it was handled.
   */
  public boolean tryCancel(Throwable cause) {
    return false;
  }

  public void handleOnCompletionException(Object state) {
  }

  /**
   * The message of this job's cancellation exception.
   */
  public String nameString() {
    return "Job was cancelled";
  }

  public String stateString() {
    Object s = state;
    if (s instanceof Incomplete) {
      return ((Incomplete) s).isActive() ? "Active" : "New";
    }
    return s instanceof CompletedExceptionally ? "Cancelled" : "Completed";
  }

  public CancellationException getCancellationException() {
    Object s = state;
    if (s instanceof Incomplete) {
      // Only valid once completed; a new or active job throws.
      throw new IllegalStateException("Job is still new or active: " + this);
    }
    if (!(s instanceof CompletedExceptionally)) {
      // Normal completion still yields an exception, for example "JobSupport has completed
      // normally".
      return new CancellationException(getClass().getSimpleName() + " has completed normally");
    }
    Throwable cause = ((CompletedExceptionally) s).cause;
    // A cancellation cause is returned itself; any other cause is wrapped, with nameString as
    // message.
    if (cause instanceof CancellationException) {
      return (CancellationException) cause;
    }
    CancellationException exception = new CancellationException(nameString());
    exception.initCause(cause);
    return exception;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{" + stateString() + "}";
  }
}

/*
 * Delayed task that, when run, resumes its target continuation undispatched with the stored event
 * loop; its string form appends the target to the base delay text.
 */
package app.coroutines;

public final class DelayedResumeTask extends DelayedTask {
  public final EventLoopBase thread;
  public final Completion target;

  @Override
  public final void run() {
    ((CancellableContinuationImpl) this.target).resumeUndispatched(this.thread);
  }

  @Override
  public final String toString() {
    return super.toString() + this.target;
  }

  public DelayedResumeTask(EventLoopBase thread, long Nanos, CancellableContinuationImpl target) {
    super(Nanos);
    this.thread = thread;
    this.target = target;
  }
}

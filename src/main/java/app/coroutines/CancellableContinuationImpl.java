package app.coroutines;

import kotlin.Unit;

/**
 * Continuation that a DelayedResumeTask resumes when it is due.
 */
public abstract class CancellableContinuationImpl implements Completion {
  /**
   * Resumes with Unit on the calling thread, the event loop's, without dispatching again.
   */
  public void resumeUndispatched(EventLoopBase eventLoop) {
    // eventLoop is not read; resumeWith runs directly in the calling frame.
    resumeWith(Unit.INSTANCE);
  }
}

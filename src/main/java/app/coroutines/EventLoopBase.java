package app.coroutines;

import kotlinx.coroutines.EventLoopImplBase;

/**
 * Event loop that can tell whether it has been shut down, so delayed tasks are no longer queued
 * on it.
 */
public abstract class EventLoopBase extends EventLoopImplBase {
  private volatile boolean completed;

  public static boolean isCompleted(EventLoopBase eventLoop) {
    return eventLoop.completed;
  }

  @Override
  public void shutdown() {
    // Set before super.shutdown, so isCompleted is already true while shutdown runs.
    completed = true;
    super.shutdown();
  }
}

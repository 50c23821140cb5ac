/*
 * Event loop tied to a fixed thread, which getThread returns; EventLoops creates one per thread.
 */
package app.coroutines;

public final class ThreadBoundEventLoop extends EventLoopBase {
  public final Thread thread;

  @Override
  public final Thread getThread() {
    return this.thread;
  }



  public ThreadBoundEventLoop(Thread thread) {
    this.thread = thread;
  }
}

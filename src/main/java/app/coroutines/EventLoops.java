/*
 * Lazily creates one ThreadBoundEventLoop per thread on its first getEventLoop call, keeps it
 * thread-local, and returns it afterwards.
 */
package app.coroutines;

import kotlinx.coroutines.EventLoop;

public abstract class EventLoops {


  public static EventLoop getEventLoop() {
    ThreadLocal a = eventLoopLocal;
    EventLoop eventLoop = (EventLoop) a.get();

    if (eventLoop == null) {
      eventLoop = new ThreadBoundEventLoop(Thread.currentThread());
      a.set(eventLoop);
    }
    return eventLoop;


  }
  public static final ThreadLocal eventLoopLocal = new ThreadLocal();
}

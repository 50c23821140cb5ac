/*
 * Base for timed tasks that an event loop keeps in a DelayedQueue, ordered by nanoTime. dispose
 * and scheduleTask both lock the task, and scheduleTask also locks the queue while it adjusts
 * times and adds the task, so a task cannot be disposed while it is being scheduled.
 */
package app.coroutines;


import kotlinx.coroutines.internal.Symbol;

/**
 * Timed task ordered by nanoTime. _heap holds its queue, or DISPOSED_TASK once the task has been
 * disposed.
 */
public abstract class DelayedTask  implements Runnable , Comparable , DisposableHandle{
  public int index;
  public long nanoTime;
  private volatile Object _heap;
  private static final Symbol DISPOSED_TASK = new Symbol("REMOVED_TASK");


  @Override
  public final synchronized void dispose() {
    Object a = _heap;
    Symbol o = DISPOSED_TASK;
    if (a == o) {
      return;
    }
    DelayedQueue c ;
    if (a instanceof DelayedQueue) {
      c = (DelayedQueue) a;
    } else {
      c = null;
    }
    if (c != null) {
      c.remove(this);
    }
    // After this, further dispose calls return at once, scheduleTask returns 2 and setHeap throws.
    _heap = o;
  }

  // Returns 0 when scheduled, 1 when the event loop is already completed, 2 when this task was disposed.
  public final  synchronized int scheduleTask(long now, DelayedQueue delayed, EventLoopBase eventLoop) {

    if (_heap == DISPOSED_TASK)  return 2;

    synchronized (delayed) {
      DelayedTask[] tasks = delayed.tasks;
      DelayedTask firstDelayedTask;
      if (tasks != null) {
        firstDelayedTask = tasks[0];
      } else {
        firstDelayedTask = null;
      }

      if (!EventLoopBase.isCompleted(eventLoop)) {
        if (firstDelayedTask != null) {
          long firstTime = firstDelayedTask.nanoTime;

          // If the earliest queued task is due before now, that earlier time becomes the base
          // instead.
          if (firstTime - now < 0) now = firstTime;

          // max only moves forward: with max 100, now 150 makes it 150 while now 90 leaves 100.
          // Differences are compared instead of values so wrapped nanoTime values still order
          // correctly.
          if (now - delayed.max > 0) delayed.max = now;
        } else {
          delayed.max = now;
        }

        // A task due before the base is pulled up to it, e.g. nanoTime 80 with max 100 becomes
        // 100.
        if ((nanoTime - delayed.max) < 0) nanoTime = delayed.max;

        delayed.add(this);

        return  0;
      }
    }
    return 1;
  }



  public final DelayedTaskHeap getHeap() {
    Object a = _heap;
    DelayedTaskHeap c ;
    if (a instanceof DelayedTaskHeap) { c = (DelayedTaskHeap) a; } else
    { c =  null; }

    return  c;
  }
  public final void setHeap(DelayedQueue heap) {
    if (_heap == DISPOSED_TASK) {
      throw new IllegalArgumentException("Failed requirement.".toString());
    }
    _heap = heap;
  }

  @Override
  public int compareTo(Object other) {
    // The same sign-of-difference test as in scheduleTask, so ordering holds across nanoTime
    // wraparound.
    long diff = this.nanoTime - ((DelayedTask) other).nanoTime;
    if (diff > 0) {
      return 1;
    } else if (diff < 0) {
      return -1;
    } else {
      return 0;
    }
  }

  @Override
  public String toString() {
    return "Delayed[nanos=" + this.nanoTime + "]";
  }





  public DelayedTask(long nanoTime) {
    super();

    this.nanoTime =  nanoTime ;
    this.index = -1 ;
  }
}

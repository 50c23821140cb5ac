/*
 * Task heap plus max, the lower bound scheduleTask applies to new tasks' times.
 */
package app.coroutines;

public final class DelayedQueue extends DelayedTaskHeap {
  public long max;

  public DelayedQueue(long Max) {
    this.max = Max;
  }



}

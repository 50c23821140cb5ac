/*
 * Exercises DelayedTask scheduling in a DelayedQueue tied to a loop bound to the test thread. It
 * checks that tasks are ordered by nanoTime, that disposing removes a task, that an earlier task
 * is moved up to the head's time, and that a shut-down loop refuses new tasks.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DelayedTaskTest {
  private final EventLoopBase loop = new ThreadBoundEventLoop(Thread.currentThread());

  private static DelayedTask task(long nanoTime) {
    return new DelayedTask(nanoTime) {
      @Override
      public void run() {
      }
    };
  }

  @Test
  public void tasksRunInTimeOrderAndADisposedTaskLeavesTheQueue() {
    DelayedQueue queue = new DelayedQueue(0);
    DelayedTask t300 = task(300);
    DelayedTask t100 = task(100);
    DelayedTask t200 = task(200);
    // A return of 0 means the task was queued. Inserting 300, 100 and 200 leaves 100 at the head,
    // so the queue orders by time, not by insertion.
    assertEquals(0, t300.scheduleTask(0, queue, loop));
    assertEquals(0, t100.scheduleTask(0, queue, loop));
    assertEquals(0, t200.scheduleTask(0, queue, loop));
    assertEquals(100, queue.tasks[0].nanoTime);

    t100.dispose();
    assertEquals(200, queue.tasks[0].nanoTime);
    assertNull(t100.getHeap());
    // Scheduling the disposed task again returns 2 instead of queuing it.
    assertEquals(2, t100.scheduleTask(0, queue, loop));
  }

  @Test
  public void aTaskDueBeforeTheFirstQueuedOneIsMovedUpToIt() {
    DelayedQueue queue = new DelayedQueue(0);
    task(100).scheduleTask(0, queue, loop);
    DelayedTask early = task(90);
    // The task due at 90 is earlier than the queued 100, so it ends up with nanoTime 100.
    early.scheduleTask(150, queue, loop);
    assertEquals(100, early.nanoTime);
  }

  @Test
  public void aCompletedLoopQueuesNothing() {
    loop.shutdown();
    DelayedQueue queue = new DelayedQueue(0);
    // A return of 1 reports the finished loop, and the queue's task array is never allocated.
    assertEquals(1, task(100).scheduleTask(0, queue, loop));
    assertNull(queue.tasks);
  }
}

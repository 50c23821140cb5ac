/*
 * Keeps delayed tasks in an array-backed binary min-heap ordered by their compareTo, and keeps
 * each task's index and heap link in step with its slot, so a task can be removed without
 * searching the array. Both add and remove lock the heap.
 */
package app.coroutines;

import java.util.Arrays;

/**
 * Min-heap of delayed tasks by compareTo. tasks[0] is the earliest task, or null when the heap is
 * empty.
 */
public class DelayedTaskHeap {
  public DelayedTask[] tasks;
  private int size;

  public synchronized void add(DelayedTask task) {
    task.setHeap((DelayedQueue) this);
    if (tasks == null) {
      tasks = new DelayedTask[4];
    } else if (size >= tasks.length) {
      // A full array doubles, so capacity goes 4, 8, 16 and so on.
      tasks = Arrays.copyOf(tasks, size * 2);
    }
    int i = size++;
    tasks[i] = task;
    task.index = i;
    siftUp(i);
  }

  /**
   * Returns false when the task is not in this heap.
   */
  public synchronized boolean remove(DelayedTask task) {
    if (task.getHeap() != this) {
      return false;
    }
    int i = task.index;
    // The last task fills the emptied slot and may be smaller or larger than its new neighbours,
    // so it is sifted both ways.
    int last = --size;
    if (i != last) {
      swap(i, last);
    }
    tasks[last] = null;
    if (i != last) {
      siftDown(i);
      siftUp(i);
    }
    task.setHeap(null);
    task.index = -1;
    return true;
  }

  private void siftUp(int i) {
    while (i > 0) {
      int parent = (i - 1) / 2;
      if (tasks[parent].compareTo(tasks[i]) <= 0) {
        return;
      }
      swap(i, parent);
      i = parent;
    }
  }

  private void siftDown(int i) {
    while (true) {
      int child = 2 * i + 1;
      if (child >= size) {
        return;
      }
      if (child + 1 < size && tasks[child + 1].compareTo(tasks[child]) < 0) {
        child++;
      }
      if (tasks[i].compareTo(tasks[child]) <= 0) {
        return;
      }
      swap(i, child);
      i = child;
    }
  }

  private void swap(int i, int j) {
    DelayedTask ti = tasks[i];
    DelayedTask tj = tasks[j];
    tasks[i] = tj;
    tasks[j] = ti;
    ti.index = j;
    tj.index = i;
  }
}

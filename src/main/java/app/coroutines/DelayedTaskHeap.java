package app.coroutines;

import java.util.Arrays;

/**
 * Min-heap of delayed tasks by compareTo. a[0] is the earliest task, or null when the heap is
 * empty; a(task) adds a task and d(task) removes one.
 */
public class DelayedTaskHeap {
  public DelayedTask[] a;
  private int size;

  public synchronized void a(DelayedTask task) {
    task.setHeap((DelayedQueue) this);
    if (a == null) {
      a = new DelayedTask[4];
    } else if (size >= a.length) {
      a = Arrays.copyOf(a, size * 2);
    }
    int i = size++;
    a[i] = task;
    task.index = i;
    siftUp(i);
  }

  /**
   * Returns false when the task is not in this heap.
   */
  public synchronized boolean d(DelayedTask task) {
    if (task.getHeap() != this) {
      return false;
    }
    int i = task.index;
    int last = --size;
    if (i != last) {
      swap(i, last);
    }
    a[last] = null;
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
      if (a[parent].compareTo(a[i]) <= 0) {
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
      if (child + 1 < size && a[child + 1].compareTo(a[child]) < 0) {
        child++;
      }
      if (a[i].compareTo(a[child]) <= 0) {
        return;
      }
      swap(i, child);
      i = child;
    }
  }

  private void swap(int i, int j) {
    DelayedTask ti = a[i];
    DelayedTask tj = a[j];
    a[i] = tj;
    a[j] = ti;
    ti.index = j;
    tj.index = i;
  }
}

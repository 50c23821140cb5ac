/*
 * Implemented by DelayedTask, whose dispose removes the task from its queue.
 */
package app.coroutines;

public interface DisposableHandle {
  public abstract void dispose();
}

package app.coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * A job of this package. It sits in a coroutine context under Job.Key.
 */
public interface Job extends CoroutineContext.Element {
  /**
   * One shared key, so a context holds at most one Job.
   */
  CoroutineContext.Key<Job> Key = new CoroutineContext.Key<Job>() {
  };

  boolean isActive();
}

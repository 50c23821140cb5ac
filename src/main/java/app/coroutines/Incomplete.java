package app.coroutines;

import kotlinx.coroutines.NodeList;

/**
 * Job state that is not final yet.
 */
public interface Incomplete {
  /**
   * False while the job is still new; stateString then reports "New".
   */
  boolean isActive();

  NodeList list();
}

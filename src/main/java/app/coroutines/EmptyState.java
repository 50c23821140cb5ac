/*
 * Incomplete job state with no handler list: list returns null, and isActive tells whether the job
 * started active, shown as Empty{Active} or Empty{New}.
 */
package app.coroutines;

import kotlinx.coroutines.NodeList;

public final class EmptyState implements Incomplete {

  public final boolean isActive;

  @Override
  public final NodeList list()  {
    return null;
  }



  @Override
  public final boolean isActive() {
    return this.isActive;
  }






  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Empty");
    sb.append('{');
    if (this.isActive) {
      sb.append("Active");

    } else {
      sb.append("New");

    }

    sb.append('}');
    return sb.toString();
  }



  public EmptyState(boolean isActive) {
    this.isActive = isActive;
  }
}

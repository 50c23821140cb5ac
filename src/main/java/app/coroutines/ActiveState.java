/*
 * Shared single not-completed state whose string form is "Active".
 */
package app.coroutines;

public final class ActiveState implements NotCompleted {

  public static final ActiveState instance = new ActiveState();



  @Override
  public final String toString() {
    return "Active";
  }
}

/*
 * Base for not-completed handlers that receive a cancellation cause through invoke.
 */
package app.coroutines;

import kotlin.jvm.functions.Function1;

public abstract class CancelHandler implements NotCompleted, Function1 {

  public abstract void invoke(Throwable cause);

}

/*
 * Coroutine whose tryCancel passes the cause to the context's coroutine exception handling and
 * then always returns true.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

public class CancellableCoroutine extends AbstractCoroutine {
  @Override
  public final boolean tryCancel(Throwable cause) {
    CoroutineExceptionHandlerKt.handleCoroutineException(this.context, cause);
    return true;
  }

    public CancellableCoroutine(CoroutineContext context, boolean z) {
    super(context, z);
  }

}

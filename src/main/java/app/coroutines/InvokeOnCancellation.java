/*
 * Cancellation handler whose kind decides what handle is and what invoking does: 0 cancels a
 * Future without interrupting it, 1 disposes a DisposableHandle, and any other kind calls handle
 * as a one-argument function with the cause. handle must match kind or the cast throws; toString
 * uses the same three cases.
 */
package app.coroutines;

import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DebugStringsKt;

public final class InvokeOnCancellation extends CancelHandler {
  public final int kind;
  public final Object handle;



  @Override
  public final void invoke(Throwable cause) {
    switch (kind) {
      case 0:
        // A null cause leaves the future running.
        if (cause != null) {
          ((Future) this.handle).cancel(false);
        }
        return;
      case 1:
        ((DisposableHandle) this.handle).dispose();
        return;
      default:
        ((Function1) handle).invoke(cause);
    }
  }



  @Override
  public final String toString() {
    switch (kind) {
      case 0:
        return "CancelFutureOnCancel[" + ((Future) this.handle) + "]";
      case 1:
        return "DisposeOnCancel[" + ((DisposableHandle) this.handle) + "]";
      default:
        return "InvokeOnCancel[" + ((Function1) handle).getClass().getSimpleName() + "@" + DebugStringsKt.getHexAddress(this) + "]";

    }

  }


  @Override
  public final Object invoke(Object obj) {
    // Every kind goes through invoke(Throwable), so obj must be a Throwable or null.
    switch (kind) {
      case 0:
      case 1:
      default:
        invoke((Throwable) obj);
    }
    return Unit.INSTANCE;
  }

  public InvokeOnCancellation(int kind, Object handle) {
    this.kind = kind;
    this.handle = handle;

  }

}

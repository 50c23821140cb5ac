package app.coroutines;

import coroutinecontext.CoroutineContext;

public class CancellableCoroutine extends AbstractCoroutine {
  @Override
  public final boolean tryCancel(Throwable cause) {
    com.bumptech.glide.e_2.I(this.context, cause);
    return true;
  }

    public CancellableCoroutine(CoroutineContext context, boolean z) {
    super(context, z);
  }

}

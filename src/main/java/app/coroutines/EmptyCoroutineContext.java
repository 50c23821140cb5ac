package app.coroutines;

import coroutinecontext.ContextElement;
import coroutinecontext.ContextKey;
import coroutinecontext.CoroutineContext;
import defaults.ElementDefaults;
import functions.Function2;
import intrinsics.Intrinsics;

/**
 * Singleton context that is its own element and its own key.
 */
public final class EmptyCoroutineContext implements ContextElement , ContextKey {

  public static final EmptyCoroutineContext instance = new EmptyCoroutineContext();


  @Override
  public final Object fold(Object initial, Function2 operation) {
    // Applies the operation once, with this as the only element.
    Object result = operation.invoke(initial, this);

    return result;
  }

  @Override
  public final ContextKey getKey() {
    return this;
  }

  @Override
  public final ContextElement get(ContextKey key) {
    // Lookup and key removal are delegated to ElementDefaults, with this as the element.
    ContextElement element = ElementDefaults.get(this, key);

    return element;
  }

  @Override
  public final CoroutineContext minusKey(ContextKey key) {
    CoroutineContext coroutineContext = ElementDefaults.minusKey(this, key);

    return coroutineContext;
  }
  @Override
  public final CoroutineContext plus(CoroutineContext context) {


    CoroutineContext result = Intrinsics.plusContext(this, context);

    return result;
  }
}

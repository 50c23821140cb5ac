/*
 * Context element that is also its own key, with one shared instance. fold applies the operation
 * once with this element, while get, minusKey and plus use the Kotlin standard default
 * implementations for a single element, so the instance acts as a one-element context keyed by
 * itself.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class EmptyCoroutineContext implements CoroutineContext.Element , CoroutineContext.Key {

  public static final EmptyCoroutineContext instance = new EmptyCoroutineContext();


  @Override
  public final Object fold(Object initial, Function2 operation) {
    Object result = operation.invoke(initial, this);

    return result;
  }

  @Override
  public final CoroutineContext.Key getKey() {
    // Because the key is the element itself, get with this instance returns it and minusKey with
    // it removes it.
    return this;
  }

  @Override
  public final CoroutineContext.Element get(CoroutineContext.Key key) {
    CoroutineContext.Element element = CoroutineContext.Element.DefaultImpls.get(this, key);

    return element;
  }

  @Override
  public final CoroutineContext minusKey(CoroutineContext.Key key) {
    CoroutineContext coroutineContext = CoroutineContext.Element.DefaultImpls.minusKey(this, key);

    return coroutineContext;
  }
  @Override
  public final CoroutineContext plus(CoroutineContext context) {


    CoroutineContext result = CoroutineContext.DefaultImpls.plus(this, context);

    return result;
  }
}

/*
 * Suspend lambda, launched on the main dispatcher after login, that runs JavaScript from a string
 * resource in the bridge's WebView. invoke builds a fresh instance for the given continuation and
 * runs its body directly, returning Unit. invokeSuspend rethrows a failed incoming result before
 * touching the WebView and finishes without suspending.
 */
package app.webbridge;

import android.webkit.WebView;

import kotlinx.coroutines.CoroutineScope;

import com.gardavel.m.R;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class SetPtidContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final SetPtidContinuation p = (SetPtidContinuation) create((CoroutineScope)obj, (Continuation)obj2);
        Unit unit2 = Unit.INSTANCE;
        p.invokeSuspend(unit2);
        return unit2;
    }


    public final WebAppInterface bridge;

    @Override
    public final Object invokeSuspend(Object outcome) {
        ResultKt.throwOnFailure(outcome);
        WebAppInterface bridge = this.bridge;
        WebView webView = bridge.webView;
        String string = bridge.context.getString(R.string.evaluate_javascript_set_ptid);
        // WebView methods must be called on its UI thread, which the main dispatcher provides; no
        // result callback is passed.
        webView.evaluateJavascript(string, null);
        return Unit.INSTANCE;
    }

    public SetPtidContinuation(WebAppInterface bridge, Continuation completion) {
        super(2, completion);
        this.bridge = bridge;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetPtidContinuation(bridge, continuation);
    }
}

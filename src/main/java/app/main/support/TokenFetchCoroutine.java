/*
 * A coroutine body that runs the evaluate_javascript_get_token script in MainActivity's WebView.
 * It hands the script's result, with the LoginBridge, to TokenScriptCallback, which then chooses
 * between the login dialog and the push list. It has no suspension point: evaluateJavascript
 * returns at once, and the callback fires later on the main thread.
 */
package app.main.support;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TokenFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

	public final MainActivity activity;
	public final LoginBridge listener;

	public TokenFetchCoroutine(MainActivity activity2, LoginBridge loginBridge, Continuation continuation) {
		super(2, continuation);
		this.activity = activity2;
		this.listener = loginBridge;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		ResultKt.throwOnFailure(obj);
		MainActivity mainContext = this.activity;
		mainContext.getWebView().evaluateJavascript(mainContext.getString(R.string.evaluate_javascript_get_token), new TokenScriptCallback(mainContext, this.listener));
		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object obj, Continuation completion) {
		return new TokenFetchCoroutine(this.activity, this.listener, completion);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// Each invoke runs a new copy bound to the given continuation.
		TokenFetchCoroutine create = (TokenFetchCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
		Unit unit = Unit.INSTANCE;
		create.invokeSuspend(unit);
		return unit;
	}
}

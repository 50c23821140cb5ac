/*
 * A coroutine body that runs the evaluate_javascript_login script in MainActivity's WebView; it is
 * launched on the main dispatcher when the login dialog's button is pressed. It has no suspension
 * point, so one call to invokeSuspend finishes it.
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

public final class LoginScriptCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

	public final MainActivity activity;

	public LoginScriptCoroutine(MainActivity activity2, Continuation continuation) {
		super(2, continuation);
		this.activity = activity2;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		ResultKt.throwOnFailure(obj);
		MainActivity mainContext = this.activity;
		mainContext.getWebView().evaluateJavascript(mainContext.getString(R.string.evaluate_javascript_login), null);
		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object obj, Continuation completion) {
		return new LoginScriptCoroutine(this.activity, completion);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// invoke makes a fresh copy bound to the given continuation and runs it at once, with Unit
		// as the resumed value.
		LoginScriptCoroutine create = (LoginScriptCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
		Unit unit = Unit.INSTANCE;
		create.invokeSuspend(unit);
		return unit;
	}
}

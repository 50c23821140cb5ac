package app.main.support;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;

/**
 * Coroutine that asks the page for its login token; the reply is handled by TokenScriptCallback.
 */
public final class TokenFetchCoroutine extends b6.f_2 implements f6.p_2 {

	public final MainActivity activity;
	public final LoginBridge listener;

	public TokenFetchCoroutine(MainActivity activity2, LoginBridge loginBridge, z5.e_2 continuation) {
		super(continuation);
		this.activity = activity2;
		this.listener = loginBridge;
	}

	@Override
	public final Object h(Object obj) {
		a3.b_2.x(obj);
		MainActivity mainContext = this.activity;
		// The result arrives asynchronously, after h has already returned.
		mainContext.getWebView().evaluateJavascript(mainContext.getString(R.string.evaluate_javascript_get_token), new TokenScriptCallback(mainContext, this.listener));
		return w5.h_2.a;
	}

	@Override
	public final z5.e_2 b(Object obj, z5.e_2 completion) {
		return new TokenFetchCoroutine(this.activity, this.listener, completion);
	}

	@Override
	public final Object f(Object obj, Object obj2) {
		// Creates an instance bound to this continuation and runs it once; nothing suspends.
		TokenFetchCoroutine create = (TokenFetchCoroutine) b((n6.t_2) obj, (z5.e_2) obj2);
		w5.h_2 unit = w5.h_2.a;
		create.h(unit);
		return unit;
	}
}

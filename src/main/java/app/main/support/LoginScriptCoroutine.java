package app.main.support;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;

/**
 * Coroutine body that runs the login script in the main WebView; it is launched from the
 * alarm-login button.
 */
public final class LoginScriptCoroutine extends b6.f_2 implements f6.p_2 {

	public final MainActivity activity;

	public LoginScriptCoroutine(MainActivity activity2, z5.e_2 continuation) {
		super(continuation);
		this.activity = activity2;
	}

	@Override
	public final Object h(Object obj) {
		// Rethrows a failure result passed in before any work is done.
		a3.b_2.x(obj);
		MainActivity mainContext = this.activity;
		mainContext.getWebView().evaluateJavascript(mainContext.getString(R.string.evaluate_javascript_login), null);
		return w5.h_2.a;
	}

	@Override
	public final z5.e_2 b(Object obj, z5.e_2 completion) {
		return new LoginScriptCoroutine(this.activity, completion);
	}

	@Override
	public final Object f(Object obj, Object obj2) {
		// Builds a fresh instance for this continuation and runs it straight away, because the
		// body never suspends.
		LoginScriptCoroutine create = (LoginScriptCoroutine) b((n6.t_2) obj, (z5.e_2) obj2);
		w5.h_2 unit = w5.h_2.a;
		create.h(unit);
		return unit;
	}
}

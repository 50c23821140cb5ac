/*
 * A network listener that discards both the result and the error message, so the caller sees no
 * effect.
 */
package app.main.support;

import com.belnovex.android.NetworkUtility;

import java.util.Objects;

import org.json.JSONObject;

public final class QuietObjectListener implements NetworkUtility.ObjectListener {

	@Override
	public void onComplete(String method, String parameter, JSONObject result) {
		Objects.toString(result);
	}

	@Override
	public void onError(String method, String message) {
	}
}

/*
 * A network listener whose completion and error callbacks both do nothing, so a call made with it
 * has no visible effect when it returns.
 */
package app.main.support;

import com.belnovex.android.NetworkUtility;

import org.json.JSONObject;

public final class EmptyObjectListener implements NetworkUtility.ObjectListener {

	@Override
	public void onComplete(String method, String parameter, JSONObject result) {
	}

	@Override
	public void onError(String method, String message) {
	}
}

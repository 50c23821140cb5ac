/*
 * Network callback that ignores both errors and results; setPtid passes it when setting the
 * identity.
 */
package app.webbridge;

import com.belnovex.android.NetworkUtility;

import org.json.JSONObject;

public final class NoOpObjectListener implements NetworkUtility.ObjectListener {
    @Override
    public void onError(String str, String str2) {
    }

    @Override
    public void onComplete(String str, String str2, JSONObject jSONObject) {
    }
}

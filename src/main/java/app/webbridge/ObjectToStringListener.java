/*
 * Network listener with an empty onError; onComplete passes the JSON result to Objects.toString
 * and keeps nothing from it.
 */
package app.webbridge;

import com.belnovex.android.NetworkUtility;

import java.util.Objects;

import org.json.JSONObject;

public final class ObjectToStringListener implements NetworkUtility.ObjectListener {
    @Override
    public void onError(String str, String str2) {
    }

    @Override
    public void onComplete(String str, String str2, JSONObject jSONObject2){
        Objects.toString(jSONObject2);
    }

}

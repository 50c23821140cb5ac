/*
 * Completion listener handed to the BelnoVex checkPush call; both handlers drop the outcome, so a
 * failed click report changes nothing on screen.
 */
package app.pushlist;

import com.belnovex.android.NetworkUtility;

import java.util.Objects;

import org.json.JSONObject;

public final class PushCheckCallback implements NetworkUtility.ObjectListener {
    @Override
    public final void onComplete(String rcode, String rdata, JSONObject data) {
        Objects.toString(data);
    }

    @Override
    public final void onError(String rcode, String rdata) {
    }
}

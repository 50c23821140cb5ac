package app.pushlist;

import android.app.Activity;
import android.content.Intent;

import callback.ReadMessageCallback;

import com.gardavel.m.screen.pushlist.PushListActivity;

import api.ApiClient;

public final class PushLinkHandler {
    public final PushListActivity activity;

    public PushLinkHandler(PushListActivity activity) {
        this.activity = activity;
    }

    public final void handleLink(String weblink, String customerMessageId) {
        // A non-empty ID sends the read report. BelnoVex rows always pass "" here, because mask
        // 522240 clears customerMessageId. A null ID would throw.
        if (customerMessageId.length() != 0) {
            ReadMessageCallback callback = new ReadMessageCallback();
            ApiClient.getService().readMessage(customerMessageId).enqueue(callback);
        }

        // Without a link the read report is still sent, but the activity stays open.
        boolean empty = weblink.length() == 0;
        if (empty) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("webLink", weblink);
        // The link is returned to the caller under the extra "webLink" and this screen closes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}

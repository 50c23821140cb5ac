/*
 * Listener for the BelnoVex push-list request: on a "200" result it turns each JSON entry under
 * PushList.PUSHLIST into a BelnoVex PushMessage and hands the list to PushListActivity.showList. A
 * non-200 code, a null root or an error callback returns without calling showList, while an
 * exception while reading entries shows an empty list instead.
 */
package app.pushlist;

import com.belnovex.android.NetworkUtility;
import com.belnovex.android.dataset.PushList;
import com.gardavel.m.screen.pushlist.PushListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushListCallback implements NetworkUtility.ObjectListener {
    public final PushListActivity activity;

    public PushListCallback(PushListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String rCode, String rData, JSONObject root) {
        Objects.toString(root);

        String TAG = activity.TAG;

        List<PushMessage> listPush = new ArrayList<>();
        boolean ok = "200".equals(rCode);
        if (!ok) {
            return;
        }

        try {
            JSONArray arrPush = null;
            if (root != null) {
                // getJSONArray throws when the key is absent, which lands in the catch below and
                // shows an empty list.
                arrPush = root.getJSONArray(PushList.PUSHLIST);
            }
            Objects.toString(arrPush);

            // nullable
            if (arrPush == null) {
                return;
            }

            for (int i = 0; i < arrPush.length(); i++) {
                JSONObject ob = arrPush.getJSONObject(i);

                final String date = ob.getString("date");
                String newDate = "";

                boolean empty = date.length() == 0;
                if (!empty) {
                    try {
                        // Converts the compact timestamp to display form, e.g. "20240102153000"
                        // becomes "2024.01.02 15:30:00"; an empty or unparsable value leaves the
                        // date "".
                        Date parseDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(date);
                        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        newDate = newDateFormat.format(parseDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Mask 522240 sets every bit from 0x800 to 0x40000, so createdAt,
                // customerMessageId and the other member-only fields become "" and isRead false
                // whatever is passed, while the BelnoVex fields keep the JSON values.
                PushMessage push = new PushMessage(
                    true,
                    ob.getString("msgTag"),
                    newDate,
                    ob.getString("title"),
                    ob.getString("content"),
                    ob.getString("opened"),
                    ob.getString("link"),
                    ob.getString("mode"),
                    ob.getString("image_yn"),
                    ob.getString("imgUrl"),
                    ob.getString("lcode"),
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    522240
                );
                listPush.add(push);
            }

            PushListActivity.showList(activity, listPush);
        } catch (Exception e) {
            e.toString();
            // One bad entry, such as one missing a key, discards the entries already parsed and
            // shows an empty list.
            PushListActivity.showList(activity, new ArrayList<>());
        }
    }

    @Override
    public final void onError(String rcode, String rdata) {
        // showList is not called on error.
        String TAG = activity.TAG;
    }
}

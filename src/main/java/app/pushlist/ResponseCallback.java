/*
 * Retrofit callback shared by the push-list and splash screens, with kind choosing the path: 0
 * parses a member message list for a PushListActivity, and any other value loads a splash image
 * for a SplashActivity. The target is cast to the activity type its path expects, so a kind paired
 * with the other activity fails with ClassCastException. On the splash path startSplashFlow runs
 * after every response and every failure, whether or not the image request succeeded.
 */
package app.pushlist;

import android.content.Context;
import android.graphics.Bitmap;

import app.webbridge.BaseActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.gardavel.m.api.dto.MsgListResponse;
import com.gardavel.m.api.dto.RDATA;
import com.gardavel.m.screen.pushlist.PushListActivity;
import com.gardavel.m.screen.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import app.splash.SplashBackgroundTarget;

public final class ResponseCallback implements Callback {
    public final int kind;
    public final BaseActivity target;

    public ResponseCallback(final BaseActivity target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (kind) {
            case 0: // fetch push list
                response.toString();

                // Retrofit gives a null body for unsuccessful HTTP responses, so those also end
                // here without showing a list.
                final MsgListResponse msgListResponse = (MsgListResponse) response.body();
                if (msgListResponse == null) {
                    break;
                }

                String rcode = msgListResponse.getRCODE();
                // Only "SS000" counts as success; any other code, like an empty RDATA below,
                // leaves the screen as it is because showList is not called.
                if (!Objects.equals(rcode, "SS000")) {
                    break;
                }

                List<RDATA> rdata = msgListResponse.getRDATA();
                List<PushMessage> list = new ArrayList<>();

                boolean empty = rdata == null || rdata.isEmpty();
                if (empty) {
                    break;
                }

                for (RDATA e : rdata) {
                    final PushListActivity a = (PushListActivity) target;
                    // A null createdAt becomes "", which skips parsing and leaves the displayed
                    // date empty.
                    final String rawDate = Objects.requireNonNullElse(e.getCreatedAt(), "");

                    String formattedDate = "";
                    empty = rawDate.length() == 0;
                    if (!empty) {
                        try {
                            // The fraction of a second is not read. For example,
                            // "2024-01-02T15:30:00.123456" becomes "2024.01.02 15:30:00". On
                            // failure the date stays "".
                            Date parseDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                                .parse(rawDate);
                            SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                            formattedDate = newDateFormat.format(parseDate);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }

                    String customerMessageId = e.getCustomerMessageId();
                    Boolean isRead = e.getIsRead();
                    String messageCategoryWebCode = e.getMessageCategoryWebCode();
                    String messageCategoryWebName = e.getMessageCategoryWebName();
                    String messageContent = e.getMessageContent();
                    String moveUrl = e.getMoveUrl();
                    String readDateTime = e.getReadDateTime();

                    // Nulls become "" or false so the PushMessage fields read by the adapter,
                    // PushLinkHandler and hashCode are non-null.
                    customerMessageId = Objects.requireNonNullElse(customerMessageId, "");
                    isRead = Objects.requireNonNullElse(isRead, false);
                    messageCategoryWebCode = Objects.requireNonNullElse(messageCategoryWebCode, "");
                    messageContent = Objects.requireNonNullElse(messageContent, "");
                    moveUrl = Objects.requireNonNullElse(moveUrl, "");
                    readDateTime = Objects.requireNonNullElse(readDateTime, "");

                    // A null category name gives an empty title.
                    String webName = messageCategoryWebName == null ? null : "[" + messageCategoryWebName + "]";
                    webName = Objects.requireNonNullElse(webName, "");

                    // Mask 165814 is 0x287B6: it blanks msgTag, date, content, opened, mode,
                    // imgCheck, imgUrl, labelCode, messageCategoryWebName and moveUrl, while
                    // title, link and the member fields keep the values passed. That is why the
                    // category name travels as title and moveUrl as link.
                    list.add(new PushMessage(
                        false, // isFinger
                        null,
                        null,
                        webName,
                        null,
                        null,
                        moveUrl, // link
                        null,
                        null,
                        null,
                        null,
                        formattedDate,
                        customerMessageId,
                        isRead,
                        messageCategoryWebCode,
                        messageContent,
                        readDateTime,
                        165814
                    ));
                }

                // Reached only for an SS000 response with at least one entry; every early exit
                // above skips showList.
                final PushListActivity activity = (PushListActivity) target;
                PushListActivity.showList(activity, list);
                break;

            default: // fetch splash logo
                call.toString();
                response.toString();

                // The body is read as raw text; a null body leaves "", which JSONObject rejects,
                // so the catch shows the default logo.
                ResponseBody res = (ResponseBody) response.body();
                try {
                String body = "";
                if (res != null) {
                    String text = res.string();
                    if (text != null) {
                        body = text;
                    }
                }
                int code = response.code();

                    JSONObject json = new JSONObject(body);
                    // A non-2xx response has a null body and so already failed the parse above;
                    // this else only sees other 2xx codes whose body is JSON.
                    if (code == 200) {
                        // json.get throws when "imgsrc" is missing, which also falls to the
                        // default logo.
                        final Object imgSrc = json.get("imgsrc");
                        SplashActivity a = (SplashActivity) target;
                        Context context = a.getBinding().splashImage.getContext();

                        RequestManager requestManager = Glide.with(context);
                        RequestBuilder<Bitmap> request = requestManager
                            .asBitmap()
                            .load(imgSrc);
                        // Glide may deliver the bitmap later, so startSplashFlow below can start
                        // before SplashBackgroundTarget receives it.
                        request.into(new SplashBackgroundTarget(a));
                    } else {
                        SplashActivity a = (SplashActivity) target;
                        SplashActivity.showSplashLogo(a);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    final SplashActivity a = (SplashActivity) target;
                    SplashActivity.showSplashLogo(a);
                }

                // Runs on every splash response, after the image request is started or the default
                // logo is shown.
                SplashActivity.startSplashFlow((SplashActivity) target);
                break;
        }

    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        switch (kind) {
            case 0:
                // A failed push-list request changes nothing on screen.
                t.toString();
                break;
            default: // fetch splash logo
                call.toString();
                t.toString();
                t.printStackTrace();

                // Same ending as a failed response: the default logo, then the splash flow
                // continues.
                final SplashActivity a = (SplashActivity) target;
                SplashActivity.showSplashLogo(a);
                SplashActivity.startSplashFlow(a);
                break;
        }
    }
}

/*
 * Handles results from activities launched by MainActivity, with kind choosing the branch. Kind 0
 * works through the runtime permissions and shows the push confirm once they are held. Kind 1
 * applies a push consent answer and reports it in a dialog. Kind 2 hands picked files or a photo
 * back to the WebView's file chooser, kind 3 runs a link or unlink script after an account screen,
 * and any other kind opens a returned web link. The branches read and write MainActivity's
 * filePathCallback and currentPhotoPath and drive its WebView.
 */
package app.main.support;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.text.HtmlCompat;

import java.util.Objects;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;
    public final int kind;

    @Override
    public final void onActivityResult(ActivityResult result) {
        // i has two uses: case 1 passes it, still 0, as the DispatchClickListener kind, and case 3
        // reuses it as the isLink flag.
        int i = 0;
        switch (kind) {
            case 0: {
                MainActivity context = activity;
                int resultCode = result.getResultCode();
                // -1 is Activity.RESULT_OK; every branch but the file chooser's ignores cancelled or
                // failed results.
                if (resultCode == -1) {
                    // A result of 0 from checkSelfPermission means granted. Below API 33 the
                    // storage pair is checked; from API 33 notifications are checked first and
                    // then the media pair. Each request returns at once, so the push confirm is
                    // reached only when nothing checked is missing.
                    if (Build.VERSION.SDK_INT < 33) {
                        if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0 || context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            // The storage and media requests both use code 1001, and the
                            // notification request uses 9006.
                            context.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);


                            return;
                        }
                    } else if (context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                        ActivityCompat.requestPermissions(context, new String[]{"android.permission.POST_NOTIFICATIONS"}, 9006);


                        return;
                    } else if (context.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") != 0 || context.checkSelfPermission("android.permission.READ_MEDIA_VIDEO") != 0) {
                        ActivityCompat.requestPermissions(context, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}, 1001);


                        return;
                    }
                    context.showPushConfirmIfNeeded();
                }


                return;
            }
            case 1: {
                MainActivity context2 = activity;
                int resultCode2 = result.getResultCode();
                if (resultCode2 == -1) {
                    Intent intent = result.getData();
                    String stringExtra = intent != null ? intent.getStringExtra("confirm") : null;
                    Boolean valueOf = intent != null ? Boolean.valueOf(intent.getBooleanExtra("isFirst", false)) : null;
                    valueOf.booleanValue();
                    // Only the exact extra "yes" counts as acceptance; a missing or different
                    // value is treated as reject.
                    boolean isAccept = Objects.equals(stringExtra, "yes");
                    // The push library is told the choice, and PushSettingListener saves it
                    // locally whether the call succeeds or fails.
                    BelnoVexManager.getInstance(context2).setPushEnable(isAccept, new PushSettingListener(context2, isAccept));
                    // The chosen string is a format filled with one argument, today's date in the
                    // pattern below, and is then rendered as HTML.
                    String string = isAccept ? context2.getResources().getString(R.string.alert_push_content_accept) : context2.getResources().getString(R.string.alert_push_content_reject);
                    View inflate = View.inflate(context2, R.layout.dialog_push, null);
                    // The OK button gets DispatchClickListener kind 0 because i is still 0 here,
                    // so a click dismisses this dialog and then asks the push library for an
                    // in-app push.
                    AlertDialog create = new AlertDialog.Builder(context2).create();
                    // Below API 24, Html.fromHtml is called without flags because the flags
                    // overload does not exist there; newer versions use HtmlCompat in legacy mode.
                    if (Build.VERSION.SDK_INT < 24) {
                        String format = String.format(string, Arrays.copyOf(new Object[]{new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault()).format(new Date())}, 1));
                        ((TextView) inflate.findViewById(R.id.tv_alert_push_alive_content)).setText(Html.fromHtml(format));
                    } else {
                        String format2 = String.format(string, Arrays.copyOf(new Object[]{new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault()).format(new Date())}, 1));
                        ((TextView) inflate.findViewById(R.id.tv_alert_push_alive_content)).setText(HtmlCompat.fromHtml(format2, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    }
                    ((TextView) inflate.findViewById(R.id.tv_alert_ok)).setOnClickListener(new DispatchClickListener(create, i, context2));
                    create.setView(inflate);

                    create.show();
                }


                return;
            }
            case 2: {
                MainActivity context3 = activity;
                int resultCode3 = result.getResultCode();
                if (resultCode3 == -1) {
                    Intent intent2 = result.getData();
                    if (intent2 == null) {
                        intent2 = new Intent();
                    }
                    // Multiple selections arrive as ClipData, and each item's Uri is passed on in
                    // order; an empty ClipData gives an empty array.
                    if (intent2.getClipData() != null) {
                        ClipData clipData = intent2.getClipData();
                        ArrayList<Uri> arrayList = new ArrayList<>();
                        int itemCount = clipData != null ? clipData.getItemCount() : 0;
                        for (int index = 0; index < itemCount; index++) {
                            arrayList.add(clipData.getItemAt(index).getUri());
                        }
                        ValueCallback<Uri[]> valueCallback = context3.filePathCallback;
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(arrayList.toArray(new Uri[arrayList.size()]));
                        }
                    } else if (intent2.getData() == null) {
                        ValueCallback<Uri[]> valueCallback2 = context3.filePathCallback;
                        if (valueCallback2 != null) {
                            Uri[] uriArr2 = new Uri[1];
                            File file = new File(context3.currentPhotoPath);
                            Uri uri = Uri.fromFile(file);
                            uriArr2[0] = uri;
                            valueCallback2.onReceiveValue(uriArr2);
                        }
                    } else {
                        // A single pick is decoded by the platform's parseResult, and resultCode3
                        // is RESULT_OK at this point.
                        ValueCallback<Uri[]> valueCallback3 = context3.filePathCallback;
                        if (valueCallback3 != null) {
                            valueCallback3.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode3, intent2));
                        }
                    }
                    // Clearing the callback after one answer keeps it from being answered twice,
                    // since the WebView expects one answer per chooser request.
                    context3.filePathCallback = null;
                } else if (context3.filePathCallback != null) {
                    // A cancelled chooser still answers the page, with null, so it can ask again.
                    context3.filePathCallback.onReceiveValue(null);
                    context3.filePathCallback = null;
                }


                return;
            }
            case 3: {
                MainActivity context4 = activity;
                int resultCode4 = result.getResultCode();
                if (resultCode4 == -1) {
                    Intent intent3 = result.getData();
                    // loginType and isLink come back from the account screen, and i becomes 1 when
                    // isLink is true.
                    String stringExtra2 = intent3 != null ? intent3.getStringExtra("loginType") : null;
                    if (intent3 != null) {
                        i = intent3.getBooleanExtra("isLink", false) ? 1 : 0;
                    }
                    // loginType is matched against the naver and kakao string resources; any other
                    // value, or none, runs no script.
                    if (Objects.equals(stringExtra2, context4.getString(R.string.naver))) {
                        context4.getWebView().evaluateJavascript(context4.getString(i != 0 ? R.string.evaluate_javascript_on_link_naver_account : R.string.evaluate_javascript_on_unlink_naver_account), null);

                    } else if (Objects.equals(stringExtra2, context4.getString(R.string.kakao))) {
                        context4.getWebView().evaluateJavascript(context4.getString(i != 0 ? R.string.evaluate_javascript_on_link_kakao_account : R.string.evaluate_javascript_on_unlink_kakao_account), null);

                    }
                }

                return;
            }
            default: {
                MainActivity context5 = activity;
                int resultCode5 = result.getResultCode();
                if (resultCode5 == -1) {
                    Intent intent4 = result.getData();
                    String stringExtra3 = intent4 != null ? intent4.getStringExtra("webLink") : null;
                    if (!(stringExtra3 == null || stringExtra3.length() == 0)
                            && (stringExtra3.startsWith("http://") || stringExtra3.startsWith("https://"))) {
                        context5.getWebView().loadUrl(stringExtra3);
                    }
                }
                return;
            }
        }
    }

    public ActivityResultHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }
}

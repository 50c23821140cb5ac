package app.main.support;

import android.app.AlertDialog;
import android.view.View;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.splash.SplashActivity;

import app.pushlist.PushListAdapter;
import app.pushlist.PushMessage;
import app.pushlist.PushViewHolder;
import app.splash.SplashFinishCoroutine;

import common.ActivityCompanion;

import compat.backnav.j0_2;

import n6.b0_2;

import util.PreferenceStore;

/**
 * Click listener whose meaning depends on kind: 0 is the push-result dialog OK, 1 is a push list
 * item, and any other value is the splash permission dialog.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AlertDialog alertDialog = (AlertDialog) target;
                MainActivity context = (MainActivity) arg;
                int defaultValue = MainActivity.DEFAULT_VALUE;
                a3.b_2.g(context, "this$0");
                alertDialog.dismiss();
                // The in-app push is shown only after the result dialog has been dismissed.
                BelnoVexManager.getInstance(context).showInAppPush(new InAppPushCallback(context));
                break;
            }
            case 1: {
                PushListAdapter pushListAdapter = (PushListAdapter) target;
                PushMessage pushMessage = (PushMessage) arg;
                int viewType = PushViewHolder.VIEW_TYPE;
                a3.b_2.g(pushListAdapter, "this$0");
                a3.b_2.g(pushMessage, "$item");
                String str = pushMessage.tag;
                String str2 = pushMessage.link;
                pushListAdapter.navigator.open(str, str2);
                break;
            }
            default: {
                j0_2 dialog = (d.i_2) target;
                SplashActivity splashActivity = (SplashActivity) arg;
                ActivityCompanion companion = SplashActivity.Companion;
                a3.b_2.g(dialog, "$dialog");
                a3.b_2.g(splashActivity, "this$0");
                dialog.dismiss();
                com.bumptech.glide.manager.e_2.g(splashActivity);
                // grant_yn is reset to false before the splash finish coroutine starts.
                PreferenceStore.putBoolean("grant_yn", false);
                kotlinx.coroutines.scheduling.d_2 dispatcher = b0_2.a;
                com.bumptech.glide.e_2.L(y6.d_2.b(kotlinx.coroutines.internal.l_2.a), new SplashFinishCoroutine(splashActivity, null));
                break;
            }
        }
    }

    public DispatchClickListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }
}

/*
 * Routes a click by kind to one of three actions on the objects passed in. Kind 0 closes the push
 * result dialog and asks the push library for an in-app push. Kind 1 opens a push list entry's
 * link through the adapter's navigator. Any other kind closes the splash dialog, records grant_yn
 * as false and starts the splash finish coroutine on the main thread.
 */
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

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

import android.app.Dialog;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import util.PreferenceStore;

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
                alertDialog.dismiss();
                BelnoVexManager.getInstance(context).showInAppPush(new InAppPushCallback(context));
                break;
            }
            case 1: {
                PushListAdapter pushListAdapter = (PushListAdapter) target;
                PushMessage pushMessage = (PushMessage) arg;
                int viewType = PushViewHolder.VIEW_TYPE;
                String str = pushMessage.customerMessageId;
                String str2 = pushMessage.link;
                // The link is passed first and the message ID second.
                pushListAdapter.navigator.handleLink(str2, str);
                break;
            }
            default: {
                Dialog dialog = (Dialog) target;
                SplashActivity splashActivity = (SplashActivity) arg;
                dialog.dismiss();
                PreferenceStore.init(splashActivity);
                PreferenceStore.putBoolean("grant_yn", false);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new SplashFinishCoroutine(splashActivity, null));
                break;
            }
        }
    }

    /**
     * The constructor takes the target first, the kind second and the extra argument third. target
     * and arg must match the types their kind casts them to.
     */
    public DispatchClickListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }
}

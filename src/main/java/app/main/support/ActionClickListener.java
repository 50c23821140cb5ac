/*
 * One click listener serves three buttons, chosen by kind. Kind 0 cancels an AlarmLoginDialog.
 * Kind 1 cancels the dialog and then runs the login script on the main thread. Any other kind
 * finishes a PushListActivity. The target given to the constructor must have the type its kind
 * casts to, or the click throws ClassCastException.
 */
package app.main.support;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.pushlist.PushListActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Dialog dialog = (AlarmLoginDialog) target;
                dialog.cancel();
                return;
            }
            case 1: {
                AlarmLoginDialog loginDialog = (AlarmLoginDialog) target;
                loginDialog.cancel();
                // The activity is reached through the dialog's LoginBridge, and the coroutine
                // starts on a new main-dispatcher scope that is made here and not kept.
                LoginBridge bridge = loginDialog.bridgeListener;
                MainActivity activity = bridge.activity;
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginScriptCoroutine(activity, null));
                return;
            }
            default: {
                Activity activity2 = (PushListActivity) target;
                activity2.finish();
                return;
            }
        }
    }

    public ActionClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}

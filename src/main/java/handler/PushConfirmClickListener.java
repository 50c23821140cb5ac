package handler;

import android.view.View;

import com.gardavel.m.screen.main.PushConfirmActivity;

/**
 * Buttons of the push consent screen: kind 0 is the agree button, 1 the disagree button.
 */
public final class PushConfirmClickListener implements View.OnClickListener {
    public final PushConfirmActivity activity;
    public final int kind;

    public PushConfirmClickListener(PushConfirmActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 agrees; every other kind, not just 1, is passed as a refusal.
        activity.handleConsent(kind == 0);
    }
}

/*
 * Shows the push consent screen and returns the choice to its caller as an activity result; each
 * button's listener leads to handleConsent, which records the answer and finishes.
 */
package com.gardavel.m.screen.main;

import android.content.Intent;
import android.os.Bundle;


import util.PreferenceStore;
import com.belnovex.android.BelnoVexManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.webbridge.ObjectLogListener;
import app.webbridge.BaseActivity;
import app.webbridge.ObjectToStringListener;

import handler.PushConfirmClickListener;

import kotlin.Lazy;

import kotlin.LazyKt;


import databinding.PushConfirmBinding;

public final class PushConfirmActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Inflated on the first getValue, which onCreate triggers.
     */
    final public Lazy<PushConfirmBinding> binding = LazyKt.lazy(() -> PushConfirmBinding.inflate(getLayoutInflater()));

    public final void handleConsent(boolean isAgree) {
        PreferenceStore.init(this);
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        PreferenceStore.putString("push_grant_date", strDate);
        // The date and flag are saved for either answer, so a refusal also counts as answered and
        // the caller waits out its 730-day window before asking again.
        PreferenceStore.putBoolean("push_confirm", true);

        // isFirst is echoed back so the caller can tell which launch produced the result.
        boolean isFirst = getIntent().getBooleanExtra("isFirst", false);

        Intent rintent = new Intent();
        String confirmValue = "no";

        if (isAgree) {
            // Only agreement enables advertising push and subscribes the TimeDealAndLiveM tag.
            BelnoVexManager.getInstance(this).setAdvertisePushEnable(true, new ObjectLogListener());
            BelnoVexManager.getInstance(this).setTag("TimeDealAndLiveM", new ObjectToStringListener());
            confirmValue = "yes";
        }
        rintent.putExtra("confirm", confirmValue);
        rintent.putExtra("isFirst", isFirst);
        // RESULT_OK is returned for both answers; the confirm extra, yes or no, carries the
        // choice.
        setResult(RESULT_OK, rintent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(((PushConfirmBinding) binding.getValue()).root);

        ((PushConfirmBinding) binding.getValue()).agreeButton.setOnClickListener(new PushConfirmClickListener(this, 0));
        ((PushConfirmBinding) binding.getValue()).disagreeButton.setOnClickListener(new PushConfirmClickListener(this, 1));
    }
}

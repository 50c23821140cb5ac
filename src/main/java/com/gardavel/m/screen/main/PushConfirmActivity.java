package com.gardavel.m.screen.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.l0_2;

import com.bumptech.glide.manager.e_2;
import com.belnovex.android.BelnoVexManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import common.AdvertisePushListener;
import common.BaseActivity;
import common.TagSetListener;

import handler.PushConfirmClickListener;

import lazy.LazyBinding;

import factory.ViewBindingFactory;

import preference.Prefs;

import databinding.PushConfirmBinding;

public final class PushConfirmActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    final public LazyBinding binding = ViewBindingFactory.lazy(new l0_2(1, this));

    public final void handleConsent(boolean isAgree) {
        e_2.g(this);
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Prefs.putString("push_grant_date", strDate);
        Prefs.putBoolean("push_confirm", true);

        boolean isFirst = getIntent().getBooleanExtra("isFirst", false);

        Intent rintent = new Intent();
        String confirmValue = "no";

        if (isAgree) {
            BelnoVexManager.getInstance(this).setAdvertisePushEnable(true, new AdvertisePushListener());
            BelnoVexManager.getInstance(this).setTag("TimeDealAndLiveM", new TagSetListener());
            confirmValue = "yes";
        }
        rintent.putExtra("confirm", confirmValue);
        rintent.putExtra("isFirst", isFirst);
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

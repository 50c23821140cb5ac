package com.gardavel.m.screen.pushlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.l0_2;

import api.ApiClient;

import base.BaseActivity;

import com.bumptech.glide.manager.e_2;
import com.google.android.material.tabs.TabLayout;
import com.gardavel.m.R;

import databinding.PushListBinding;

import java.util.ArrayList;

import lazy.LazyValue;

import app.main.support.ActionClickListener;

import paging.PagingParams;

import app.pushlist.PushLinkHandler;
import app.pushlist.PushListAdapter;
import app.pushlist.ResponseCallback;

import tabs.PushTabSelectedListener;

import util.PrefsHelper;

/**
 * Shows push notifications under two custom tabs and swaps between an empty view and the list once
 * the server reply arrives.
 */
public final class PushListActivity extends BaseActivity {

    /**
     * The binding is created on first access, so getBinding() must not be called before the
     * activity exists.
     */
    public final LazyValue binding = ApiClient.lazy(new l0_2(2, this));

    public PushListAdapter pushListAdapter;

    public TextView newTabText, messageTabText;
    public ImageView newTabBadge, messageTabBadge;

    public final String TAG = "PushListActivity";
    /**
     * Page size 20 from offset 0.
     */
    public static final PagingParams DEFAULT_PAGING = new PagingParams(20, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading getBinding() here creates the binding before the tab and list code below uses
        // it.
        setContentView(getBinding().root);

        TabLayout.Tab tab1 = getBinding().tabLayout.newTab();
        // Each tab inflates its own copy of the layout, so the two tabs never share views.
        View view = getLayoutInflater().inflate(R.layout.custom_tab_item_push_list, null);
        newTabText = view.findViewById(R.id.tvPushListTabItem);
        newTabBadge = view.findViewById(R.id.ivPushListBadge);
        // The view lookups may return null, so every later use of these four views checks for null
        // first.
        if (newTabText != null) newTabText.setText(getString(R.string.pushlist_new));
        tab1.setCustomView(view);
        getBinding().tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = getBinding().tabLayout.newTab();
        view = getLayoutInflater().inflate(R.layout.custom_tab_item_push_list, null);
        messageTabText = view.findViewById(R.id.tvPushListTabItem);
        messageTabBadge = view.findViewById(R.id.ivPushListBadge);
        if (messageTabText != null)  messageTabText.setText(getString(R.string.pushlist_message));
        tab2.setCustomView(view);
        getBinding().tabLayout.addTab(tab2);

        // The selection listener is added only after both tabs exist, so adding them does not
        // trigger it.
        getBinding().backButton.setOnClickListener(new ActionClickListener(2, this));
        getBinding().tabLayout.addOnTabSelectedListener(new PushTabSelectedListener(this));

        // The first load runs directly because adding the listener does not select a tab.
        loadPushList();
    }

    public final void loadPushList () {
        // Resets the tab look to the first tab (black text, badge shown) whatever tab was selected
        // before.
        if (newTabText != null) newTabText.setTextColor(getColor(R.color.black));
        if (messageTabText != null) messageTabText.setTextColor(getColor(R.color.gray_9C9D9E));
        if (newTabBadge != null) newTabBadge.setVisibility(View.VISIBLE);
        if (messageTabBadge != null) messageTabBadge.setVisibility(View.GONE);

        ResponseCallback callback = new ResponseCallback(this, 0);

        e_2.g(this);
        String ptid = PrefsHelper.getString("ptid");
        // The reply comes back asynchronously through the callback, which is expected to call
        // showList.
        ApiClient.getService().getPushList(ptid).enqueue(callback);
    }

    // 목록이 비어 있으면 빈 화면을, 아니면 목록을 표시
    public static final void showList (PushListActivity activity, ArrayList list) {
        if (list.isEmpty()) {
            activity.getBinding().emptyView.setVisibility(View.VISIBLE);
            activity.getBinding().recyclerView.setVisibility(View.GONE);
        } else {
            activity.getBinding().emptyView.setVisibility(View.GONE);
            activity.getBinding().recyclerView.setVisibility(View.VISIBLE);
            // Every non-empty reply builds a new adapter, so the old list is dropped instead of
            // merged.
            activity.pushListAdapter = new PushListAdapter(new PushLinkHandler(activity));
            activity.pushListAdapter.data = list;
            activity.pushListAdapter.notifyDataSetChanged();
            // Attaching the adapter afterwards means the recycler view reads the full list when it
            // is set.
            activity.getBinding().recyclerView.setAdapter(activity.pushListAdapter);
        }
    }

    public final PushListBinding getBinding()
    {
        return (PushListBinding) binding.getValue();
    }
}

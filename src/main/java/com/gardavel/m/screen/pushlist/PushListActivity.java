/*
 * Shows a push-message list under two custom tabs, the first labelled "new" and the second
 * "message". onCreate builds both tabs from the same item layout and keeps their text and badge
 * views in fields. It then attaches the back-button and tab-selection listeners and loads the
 * first tab. loadPushList marks the first tab as current, clears the list through showList, and
 * sends a request keyed by the stored "ptid" whose reply goes to a ResponseCallback. showList
 * switches between the empty view and the RecyclerView.
 */
package com.gardavel.m.screen.pushlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;

import api.ApiClient;

import app.webbridge.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.gardavel.m.R;

import databinding.PushListBinding;

import java.util.ArrayList;
import java.util.List;


import app.main.support.ActionClickListener;


import app.pushlist.PushLinkHandler;
import app.pushlist.PushListAdapter;
import app.pushlist.PushMessage;
import app.pushlist.ResponseCallback;

import tabs.PushTabSelectedListener;

import util.PreferenceStore;

public final class PushListActivity extends BaseActivity {

    /**
     * The binding is inflated on the first getBinding call, which is setContentView in onCreate,
     * so the inflater is not used before the activity is set up.
     */
    public final Lazy<PushListBinding> binding = LazyKt.lazy(() -> PushListBinding.inflate(getLayoutInflater()));

    public PushListAdapter pushListAdapter;

    /**
     * These fields are null until onCreate inflates the tab views, and they stay null if the item
     * layout lacks the IDs, which is why every use checks for null.
     */
    public TextView newTabText, messageTabText;
    public ImageView newTabBadge, messageTabBadge;

    public final String TAG = "PushListActivity";
    /**
     * The Intent only names this class and carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PushListActivity.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);

        TabLayout.Tab tab1 = getBinding().tabLayout.newTab();
        // Each tab needs its own inflated view because one View cannot have two parents. With a
        // null root the view gets no parent layout params, and setCustomView hands it to the tab.
        View view = getLayoutInflater().inflate(R.layout.custom_tab_item_push_list, null);
        newTabText = view.findViewById(R.id.tvPushListTabItem);
        newTabBadge = view.findViewById(R.id.ivPushListBadge);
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

        // Back presses and tab changes are handled by separate listener objects that hold this
        // activity.
        getBinding().backButton.setOnClickListener(new ActionClickListener(2, this));
        getBinding().tabLayout.addOnTabSelectedListener(new PushTabSelectedListener(this));

        // The tab views must exist before this runs, because loadPushList styles them.
        loadPushList();
    }

    public final void loadPushList () {
        // The first tab gets black text and a visible badge, and the second gets gray text and no
        // badge, which marks the "new" tab as current.
        if (newTabText != null) newTabText.setTextColor(getColor(R.color.black));
        if (messageTabText != null) messageTabText.setTextColor(getColor(R.color.gray_9C9D9E));
        if (newTabBadge != null) newTabBadge.setVisibility(View.VISIBLE);
        if (messageTabBadge != null) messageTabBadge.setVisibility(View.GONE);

        // The other tab's rows go until this tab's reply arrives; an empty or refused reply
        // leaves the empty view.
        showList(this, new ArrayList<>());
        ResponseCallback callback = new ResponseCallback(this, 0);

        // PreferenceStore is initialised with this context right before the read.
        PreferenceStore.init(this);
        String ptid = PreferenceStore.getString("ptid");
        // enqueue sends the request asynchronously, so loadPushList returns before any reply
        // arrives.
        ApiClient.getService().getPushList(ptid).enqueue(callback);
    }

    // 목록이 비어 있으면 빈 화면을, 아니면 목록을 표시
    public static final void showList (PushListActivity activity, List<PushMessage> list) {
        // The list must not be null, because isEmpty is called on it directly.
        if (list.isEmpty()) {
            activity.getBinding().emptyView.setVisibility(View.VISIBLE);
            activity.getBinding().recyclerView.setVisibility(View.GONE);
        } else {
            activity.getBinding().emptyView.setVisibility(View.GONE);
            activity.getBinding().recyclerView.setVisibility(View.VISIBLE);
            // Each non-empty list gets a fresh adapter instead of reusing pushListAdapter. dataSet
            // holds the caller's list itself rather than a copy made here.
            activity.pushListAdapter = new PushListAdapter(new PushLinkHandler(activity));
            activity.pushListAdapter.dataSet = list;
            activity.pushListAdapter.notifyDataSetChanged();
            activity.getBinding().recyclerView.setAdapter(activity.pushListAdapter);
        }
    }

    public final PushListBinding getBinding()
    {
        return (PushListBinding) binding.getValue();
    }
}

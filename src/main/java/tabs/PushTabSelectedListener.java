/*
 * Reacts to tab changes on the push list screen. Selecting the first tab hands off to the
 * activity's own list loader. Selecting any other tab restyles the tab labels and badges, empties
 * the shown list, then asks the SDK manager for its push list, with the reply going to a
 * PushListCallback bound to the same activity. Unselecting and reselecting do nothing, so tapping
 * the current tab reloads nothing.
 */
package tabs;

import android.view.View;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;
import com.gardavel.m.screen.pushlist.PushListActivity;
import com.google.android.material.tabs.TabLayout;

import app.pushlist.PushListCallback;

import java.util.ArrayList;

/**
 * Tab 0 loads the member message list, tab 1 the SDK's push list.
 */
public final class PushTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final PushListActivity activity;

    public PushTabSelectedListener(PushListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Only position 0 is tested, so every other position takes the push-list branch.
        if (tab.getPosition() == 0) {
            activity.loadPushList();
            return;
        }
        // Each label and badge is null-checked on its own, so a missing view skips only its own
        // restyle.
        if (activity.messageTabText != null) activity.messageTabText.setTextColor(activity.getColor(R.color.black));
        if (activity.newTabText != null) activity.newTabText.setTextColor(activity.getColor(R.color.gray_9C9D9E));
        if (activity.messageTabBadge != null) activity.messageTabBadge.setVisibility(View.VISIBLE);
        if (activity.newTabBadge != null) activity.newTabBadge.setVisibility(View.GONE);

        // The member rows go until the push list arrives; a refused reply leaves the empty view.
        PushListActivity.showList(activity, new ArrayList<>());
        BelnoVexManager.getInstance(activity).getPushList(new PushListCallback(activity));
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}

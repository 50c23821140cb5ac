/*
 * Click handler bound to BelnoVex rows: it first reports the click through the BelnoVex manager,
 * then either hands the row's link to the adapter's PushLinkHandler or, when the link is null or
 * empty, repaints the row's container white.
 */
package app.pushlist;

import android.view.View;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;

public final class PushItemClickListener implements View.OnClickListener {
    public final PushMessage item;
    public final PushViewHolder holder;
    public final PushListAdapter adapter;

    public PushItemClickListener(PushMessage item, PushViewHolder holder, PushListAdapter adapter) {
        this.item = item;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // 푸시 클릭 응답 전송
        BelnoVexManager manager = BelnoVexManager.getInstance(holder.binding.getRoot().getContext());
        PushCheckCallback callback = new PushCheckCallback();
        // The report goes out before the link check, so it is sent for every click, linked or not.
        manager.checkPush(item.msgTag, item.mode, "", callback);

        // 딥링크 처리
        String link = item.link;
        boolean empty = link == null || link.length() == 0;
        if (empty) {
            // White replaces the CFF7DA highlight that PushListAdapter may have set on an unopened
            // row.
            int color = holder.binding.getRoot().getContext().getColor(R.color.white);
            holder.binding.clPushListBelnoVexContainer.setBackgroundColor(color);
        } else {
            adapter.navigator.handleLink(link, item.customerMessageId);
        }
    }
}

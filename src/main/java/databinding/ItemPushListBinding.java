/*
 * Holds one list row's views, which its builder has already found: two containers and a title,
 * date and content text for each, with getRoot returning the row's root.
 */
package databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of item_push_list: the SDK push row (clPushListBelnoVexContainer, the unnumbered texts)
 * and the member message row (clPushListMsgList, the texts ending in 2). Built by PushListAdapter.
 */
public final class ItemPushListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout clPushListBelnoVexContainer;
    public final ConstraintLayout clPushListMsgList;
    /**
     * Each text comes in two versions, one per container, so writing to the unnumbered set changes
     * only what clPushListBelnoVexContainer shows.
     */
    public final TextView tvPushListItemContent;
    public final TextView tvPushListItemContent2;
    public final TextView tvPushListItemDate;
    public final TextView tvPushListItemDate2;
    public final TextView tvPushListItemTitle;
    public final TextView tvPushListItemTitle2;

    /**
     * Stores all eight child views as given, without null checks, so a builder that passes null
     * only fails later, when the row is filled.
     */
    public ItemPushListBinding(ConstraintLayout root, ConstraintLayout clPushListBelnoVexContainer,
            ConstraintLayout clPushListMsgList, TextView tvPushListItemContent, TextView tvPushListItemContent2,
            TextView tvPushListItemDate, TextView tvPushListItemDate2, TextView tvPushListItemTitle,
            TextView tvPushListItemTitle2) {
        this.root = root;
        this.clPushListBelnoVexContainer = clPushListBelnoVexContainer;
        this.clPushListMsgList = clPushListMsgList;
        this.tvPushListItemContent = tvPushListItemContent;
        this.tvPushListItemContent2 = tvPushListItemContent2;
        this.tvPushListItemDate = tvPushListItemDate;
        this.tvPushListItemDate2 = tvPushListItemDate2;
        this.tvPushListItemTitle = tvPushListItemTitle;
        this.tvPushListItemTitle2 = tvPushListItemTitle2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}

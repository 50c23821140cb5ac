/*
 * Holds the binding of one item row together with the adapter that created it, so click listeners
 * bound later can reach the adapter's link handler.
 */
package app.pushlist;

import databinding.ItemPushListBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class PushViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 0;

    public final PushListAdapter adapter;
    public final ItemPushListBinding binding;

    public PushViewHolder(PushListAdapter adapter, ItemPushListBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }
}

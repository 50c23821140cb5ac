/*
 * Inflates the push list screen and keeps its root, back button, empty-state text, list and tab
 * bar. inflate looks the four views up in a fixed order and throws as soon as one is missing, so a
 * successful return means all four are non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardavel.m.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of activity_push_list: back button, the two tabs, the list and its empty view.
 */
public final class PushListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView backButton;
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    public final TabLayout tabLayout;

    public PushListBinding(ConstraintLayout root, ImageView backButton, TextView emptyView, RecyclerView recyclerView,
            TabLayout tabLayout) {
        this.root = root;
        this.backButton = backButton;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static PushListBinding inflate(LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller must place the returned root
        // itself.
        View view = inflater.inflate(R.layout.activity_push_list, null, false);
        // Always holds the id of the lookup in progress; with the back button and empty view
        // present but the RecyclerView absent, the message names recyclerView and the tab lookup
        // is skipped.
        int missingId = R.id.backButton;
        ImageView backButton = ViewBindings.findChildViewById(view, R.id.backButton);
        if (backButton != null) {
            missingId = R.id.emptyView;
            TextView emptyView = ViewBindings.findChildViewById(view, R.id.emptyView);
            if (emptyView != null) {
                missingId = R.id.recyclerView;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
                if (recyclerView != null) {
                    missingId = R.id.tabLayout;
                    TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tabLayout);
                    if (tabLayout != null) {
                        // The inflated root must be a ConstraintLayout or this cast throws.
                        return new PushListBinding((ConstraintLayout) view, backButton, emptyView, recyclerView, tabLayout);
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name so the message is readable.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}

/*
 * Binds the downloads screen layout to typed fields: a RecyclerView for the downloads, a subtitle
 * TextView and an empty-state container, all under a LinearLayout root. The inflate overloads load
 * fragment_downloads and hand the root to bind. bind resolves the three children in a fixed order
 * and throws if any is absent, so a returned binding never holds a null field.
 */
package com.torvevo.nashat.vidrop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvevo.nashat.vidrop.R;

public final class FragmentDownloadsBinding implements ViewBinding {
    public final RecyclerView downloadsList;
    public final TextView downloadsSub;
    public final LinearLayout emptyState;
    private final LinearLayout rootView;

    private FragmentDownloadsBinding(LinearLayout rootView, RecyclerView downloadsList, TextView downloadsSub, LinearLayout emptyState) {
        this.rootView = rootView;
        this.downloadsList = downloadsList;
        this.downloadsSub = downloadsSub;
        this.emptyState = emptyState;
    }

    /**
     * Inflates with no parent and never attaches, leaving the caller to place the root view.
     */
    public static FragmentDownloadsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentDownloadsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.fragment_downloads, viewGroup, false);
        // Attaching happens here rather than in the inflater because inflate is always told not to
        // attach. With attachToParent true and a null viewGroup, this call throws.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks downloadsList, then downloadsSub, then emptyState. On a miss, id still holds the id
     * just tried, and getResourceName turns it into the resource name shown in the message. Later
     * children are not searched.
     */
    public static FragmentDownloadsBinding bind(View view) {
        int id = R.id.downloadsList;
        RecyclerView downloadsList = ViewBindings.findChildViewById(view, id);
        if (downloadsList != null) {
            id = R.id.downloadsSub;
            TextView downloadsSub = ViewBindings.findChildViewById(view, id);
            if (downloadsSub != null) {
                id = R.id.emptyState;
                LinearLayout emptyState = ViewBindings.findChildViewById(view, id);
                if (emptyState != null) {
                    return new FragmentDownloadsBinding((LinearLayout) view, downloadsList, downloadsSub, emptyState);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

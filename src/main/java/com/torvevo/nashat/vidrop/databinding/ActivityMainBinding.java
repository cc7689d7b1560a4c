/*
 * Gives typed access to the main activity layout, which holds a bottom navigation bar and a
 * fragment container under a LinearLayout root. Both inflate overloads load activity_main and pass
 * the root to bind, which finds the two children by id. Callers get either a complete binding or
 * an exception naming the first missing view.
 */
package com.torvevo.nashat.vidrop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvevo.nashat.vidrop.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
    public final BottomNavigationView bottomNav;
    public final FragmentContainerView container;
    private final LinearLayout rootView;

    private ActivityMainBinding(LinearLayout rootView, BottomNavigationView bottomNav, FragmentContainerView container) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.container = container;
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is passed to the inflater only to supply layout parameters, since attachToRoot is
     * false. The root is then added by hand when attachToParent is true, which needs a non-null
     * viewGroup.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup is bottomNav first, then container. id is updated before each search, so the
     * exception reports whichever view was absent first. The root is cast to LinearLayout, so a
     * layout with a different root type fails with a ClassCastException instead.
     */
    public static ActivityMainBinding bind(View view) {
        int id = R.id.bottomNav;
        BottomNavigationView bottomNav = ViewBindings.findChildViewById(view, id);
        if (bottomNav != null) {
            id = R.id.container;
            FragmentContainerView container = ViewBindings.findChildViewById(view, id);
            if (container != null) {
                return new ActivityMainBinding((LinearLayout) view, bottomNav, container);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

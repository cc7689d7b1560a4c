/*
 * Binds the home screen layout. Its twelve children are a URL input and its layout wrapper, an
 * analyze button with a progress bar, an engine status line, and a result card with thumbnail,
 * title, meta, duration badge, platform label and a quality list, all under a ScrollView root.
 * inflate loads fragment_home and defers to bind. bind either finds every child or throws an
 * exception naming the first one missing. The private constructor runs only from bind, so every
 * public field is non-null once a binding exists.
 */
package com.torvevo.nashat.vidrop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvevo.nashat.vidrop.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentHomeBinding implements ViewBinding {
    public final ProgressBar analyzeProgress;
    public final MaterialButton btnAnalyze;
    public final TextView durationBadge;
    public final TextView engineStatus;
    public final TextInputLayout inputLayout;
    public final TextInputEditText inputUrl;
    public final TextView platformLabel;
    public final RecyclerView qualityList;
    public final MaterialCardView resultCard;
    /**
     * Kept private and exposed only through getRoot. Its type is ScrollView because bind casts the
     * inflated root to that class.
     */
    private final ScrollView rootView;
    public final ImageView thumb;
    public final TextView videoMeta;
    public final TextView videoTitle;

    /**
     * Called only from bind after every lookup has returned a non-null view. The argument order
     * must match the order in which bind passes the found views.
     */
    private FragmentHomeBinding(ScrollView rootView, ProgressBar analyzeProgress, MaterialButton btnAnalyze, TextView durationBadge, TextView engineStatus, TextInputLayout inputLayout, TextInputEditText inputUrl, TextView platformLabel, RecyclerView qualityList, MaterialCardView resultCard, ImageView thumb, TextView videoMeta, TextView videoTitle) {
        this.rootView = rootView;
        this.analyzeProgress = analyzeProgress;
        this.btnAnalyze = btnAnalyze;
        this.durationBadge = durationBadge;
        this.engineStatus = engineStatus;
        this.inputLayout = inputLayout;
        this.inputUrl = inputUrl;
        this.platformLabel = platformLabel;
        this.qualityList = qualityList;
        this.resultCard = resultCard;
        this.thumb = thumb;
        this.videoMeta = videoMeta;
        this.videoTitle = videoTitle;
    }

    /**
     * Convenience form with no parent: the root gets no layout parameters from a container and is
     * not attached anywhere.
     */
    public static FragmentHomeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater never attaches (attachToRoot is false), so attaching is done explicitly below.
     * A null viewGroup is fine unless attachToParent is true, in which case addView throws.
     */
    public static FragmentHomeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up twelve children in a fixed order and stops at the first null. For example, if thumb
     * is absent, the first nine lookups succeed and id is set to R.id.thumb. That lookup returns
     * null, so the nested ifs fall through to the throw with thumb's resource name, and videoMeta
     * and videoTitle are never searched.
     */
    public static FragmentHomeBinding bind(View view) {
        int id = R.id.analyzeProgress;
        ProgressBar analyzeProgress = ViewBindings.findChildViewById(view, id);
        if (analyzeProgress != null) {
            id = R.id.btnAnalyze;
            MaterialButton btnAnalyze = ViewBindings.findChildViewById(view, id);
            if (btnAnalyze != null) {
                id = R.id.durationBadge;
                TextView durationBadge = ViewBindings.findChildViewById(view, id);
                if (durationBadge != null) {
                    id = R.id.engineStatus;
                    TextView engineStatus = ViewBindings.findChildViewById(view, id);
                    if (engineStatus != null) {
                        id = R.id.inputLayout;
                        TextInputLayout inputLayout = ViewBindings.findChildViewById(view, id);
                        if (inputLayout != null) {
                            id = R.id.inputUrl;
                            TextInputEditText inputUrl = ViewBindings.findChildViewById(view, id);
                            if (inputUrl != null) {
                                id = R.id.platformLabel;
                                TextView platformLabel = ViewBindings.findChildViewById(view, id);
                                if (platformLabel != null) {
                                    id = R.id.qualityList;
                                    RecyclerView qualityList = ViewBindings.findChildViewById(view, id);
                                    if (qualityList != null) {
                                        id = R.id.resultCard;
                                        MaterialCardView resultCard = ViewBindings.findChildViewById(view, id);
                                        if (resultCard != null) {
                                            id = R.id.thumb;
                                            ImageView thumb = ViewBindings.findChildViewById(view, id);
                                            if (thumb != null) {
                                                id = R.id.videoMeta;
                                                TextView videoMeta = ViewBindings.findChildViewById(view, id);
                                                if (videoMeta != null) {
                                                    id = R.id.videoTitle;
                                                    TextView videoTitle = ViewBindings.findChildViewById(view, id);
                                                    if (videoTitle != null) {
                                                        // The root is cast only after all twelve lookups
                                                        // succeed. A root of another type therefore surfaces
                                                        // as a ClassCastException, not as the missing-view
                                                        // exception.
                                                        return new FragmentHomeBinding((ScrollView) view, analyzeProgress, btnAnalyze, durationBadge, engineStatus, inputLayout, inputUrl, platformLabel, qualityList, resultCard, thumb, videoMeta, videoTitle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // resource name, so the message identifies the view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Returns the concrete ScrollView rather than a plain View, a narrower return type that the
     * ViewBinding interface method permits.
     */
    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }
}

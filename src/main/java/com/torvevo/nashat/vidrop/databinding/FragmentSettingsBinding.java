/*
 * Binds the settings screen layout to typed fields: app and engine version texts, a last-error
 * text with copy and clear buttons, open-folder and update-engine buttons, three theme buttons,
 * and three row TextViews, all under a ScrollView root. Both inflate overloads load
 * fragment_settings and pass the root to bind. bind resolves thirteen children in a fixed order
 * and throws on the first missing one. A binding is therefore constructed only when every field
 * has a view.
 */
package com.torvevo.nashat.vidrop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvevo.nashat.vidrop.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSettingsBinding implements ViewBinding {
    public final TextView appVersion;
    public final MaterialButton btnClearError;
    public final MaterialButton btnCopyError;
    public final MaterialButton btnOpenFolder;
    public final MaterialButton btnThemeDark;
    public final MaterialButton btnThemeLight;
    public final MaterialButton btnThemeSunny;
    public final MaterialButton btnUpdateEngine;
    public final TextView engineVersion;
    public final TextView lastError;
    public final TextView rowFacebook;
    public final TextView rowTelegram;
    public final TextView rowYoutube;
    /**
     * Reachable only through getRoot. Typed ScrollView because bind casts the inflated view to
     * that class.
     */
    private final ScrollView rootView;

    /**
     * Private, so the only way to obtain an instance is through bind. That guarantees all thirteen
     * public fields were found non-null before they are stored.
     */
    private FragmentSettingsBinding(ScrollView rootView, TextView appVersion, MaterialButton btnClearError, MaterialButton btnCopyError, MaterialButton btnOpenFolder, MaterialButton btnThemeDark, MaterialButton btnThemeLight, MaterialButton btnThemeSunny, MaterialButton btnUpdateEngine, TextView engineVersion, TextView lastError, TextView rowFacebook, TextView rowTelegram, TextView rowYoutube) {
        this.rootView = rootView;
        this.appVersion = appVersion;
        this.btnClearError = btnClearError;
        this.btnCopyError = btnCopyError;
        this.btnOpenFolder = btnOpenFolder;
        this.btnThemeDark = btnThemeDark;
        this.btnThemeLight = btnThemeLight;
        this.btnThemeSunny = btnThemeSunny;
        this.btnUpdateEngine = btnUpdateEngine;
        this.engineVersion = engineVersion;
        this.lastError = lastError;
        this.rowFacebook = rowFacebook;
        this.rowTelegram = rowTelegram;
        this.rowYoutube = rowYoutube;
    }

    /**
     * Inflates with a null parent and attachToParent false. The root therefore has no
     * parent-derived layout parameters and is left unattached.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater is always called with attachToRoot false, and the optional attach is done by
     * addView afterwards. Passing attachToParent true requires a non-null viewGroup, or addView
     * throws.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches for the thirteen children one at a time, in the order the fields are declared. id
     * is reassigned before each search, so when a search returns null it names the view that was
     * missing. For example, if btnThemeSunny is missing, six lookups succeed and id becomes
     * R.id.btnThemeSunny. The nested checks then drop to the throw, and btnUpdateEngine through
     * rowYoutube are never looked up.
     */
    public static FragmentSettingsBinding bind(View view) {
        int id = R.id.appVersion;
        TextView appVersion = ViewBindings.findChildViewById(view, id);
        if (appVersion != null) {
            id = R.id.btnClearError;
            MaterialButton btnClearError = ViewBindings.findChildViewById(view, id);
            if (btnClearError != null) {
                id = R.id.btnCopyError;
                MaterialButton btnCopyError = ViewBindings.findChildViewById(view, id);
                if (btnCopyError != null) {
                    id = R.id.btnOpenFolder;
                    MaterialButton btnOpenFolder = ViewBindings.findChildViewById(view, id);
                    if (btnOpenFolder != null) {
                        id = R.id.btnThemeDark;
                        MaterialButton btnThemeDark = ViewBindings.findChildViewById(view, id);
                        if (btnThemeDark != null) {
                            id = R.id.btnThemeLight;
                            MaterialButton btnThemeLight = ViewBindings.findChildViewById(view, id);
                            if (btnThemeLight != null) {
                                id = R.id.btnThemeSunny;
                                MaterialButton btnThemeSunny = ViewBindings.findChildViewById(view, id);
                                if (btnThemeSunny != null) {
                                    id = R.id.btnUpdateEngine;
                                    MaterialButton btnUpdateEngine = ViewBindings.findChildViewById(view, id);
                                    if (btnUpdateEngine != null) {
                                        id = R.id.engineVersion;
                                        TextView engineVersion = ViewBindings.findChildViewById(view, id);
                                        if (engineVersion != null) {
                                            id = R.id.lastError;
                                            TextView lastError = ViewBindings.findChildViewById(view, id);
                                            if (lastError != null) {
                                                id = R.id.rowFacebook;
                                                TextView rowFacebook = ViewBindings.findChildViewById(view, id);
                                                if (rowFacebook != null) {
                                                    id = R.id.rowTelegram;
                                                    TextView rowTelegram = ViewBindings.findChildViewById(view, id);
                                                    if (rowTelegram != null) {
                                                        id = R.id.rowYoutube;
                                                        TextView rowYoutube = ViewBindings.findChildViewById(view, id);
                                                        if (rowYoutube != null) {
                                                            // The cast to ScrollView happens only after every
                                                            // child is found. A layout with a different root
                                                            // type fails here with a ClassCastException, not
                                                            // with the missing-view message.
                                                            return new FragmentSettingsBinding((ScrollView) view, appVersion, btnClearError, btnCopyError, btnOpenFolder, btnThemeDark, btnThemeLight, btnThemeSunny, btnUpdateEngine, engineVersion, lastError, rowFacebook, rowTelegram, rowYoutube);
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
        }
        // Converts the failing numeric id to its resource name for the message. This only runs
        // when a required child was not found under the root.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Overrides the interface method with the concrete ScrollView type, so callers need no cast to
     * use scroll-specific methods.
     */
    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }
}

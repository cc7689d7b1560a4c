/*
 * Gives typed access to the item_download layout: a card root holding three image buttons, three
 * text views and a linear progress indicator. Callers either inflate the layout through one of the
 * inflate methods or pass an existing view to bind. Both paths end in bind, which looks up each
 * child by ID and builds the holder only when every one is present.
 */
package com.torvevo.nashat.vidrop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvevo.nashat.vidrop.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ItemDownloadBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final TextView dlMeta;

  @NonNull
  public final LinearProgressIndicator dlProgress;

  @NonNull
  public final TextView dlStatus;

  @NonNull
  public final TextView dlTitle;

  private ItemDownloadBinding(@NonNull MaterialCardView rootView, @NonNull ImageView btnDelete,
      @NonNull ImageView btnPlay, @NonNull ImageView btnShare, @NonNull TextView dlMeta,
      @NonNull LinearProgressIndicator dlProgress, @NonNull TextView dlStatus,
      @NonNull TextView dlTitle) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnPlay = btnPlay;
    this.btnShare = btnShare;
    this.dlMeta = dlMeta;
    this.dlProgress = dlProgress;
    this.dlStatus = dlStatus;
    this.dlTitle = dlTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false, so parent only supplies layout params.
    // Attaching is done by addView below, which needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Lookups run in the listed order, and each miss breaks out of this block to the throw below.
    // The exception therefore names the first missing view: for example, btnDelete when it is
    // absent, even if later views are also missing.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.dlMeta;
      TextView dlMeta = ViewBindings.findChildViewById(rootView, id);
      if (dlMeta == null) {
        break missingId;
      }

      id = R.id.dlProgress;
      LinearProgressIndicator dlProgress = ViewBindings.findChildViewById(rootView, id);
      if (dlProgress == null) {
        break missingId;
      }

      id = R.id.dlStatus;
      TextView dlStatus = ViewBindings.findChildViewById(rootView, id);
      if (dlStatus == null) {
        break missingId;
      }

      id = R.id.dlTitle;
      TextView dlTitle = ViewBindings.findChildViewById(rootView, id);
      if (dlTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be the MaterialCardView root of the layout; any other
      // view type fails here with ClassCastException.
      return new ItemDownloadBinding((MaterialCardView) rootView, btnDelete, btnPlay, btnShare,
          dlMeta, dlProgress, dlStatus, dlTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

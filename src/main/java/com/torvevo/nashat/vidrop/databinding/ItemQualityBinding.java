/*
 * Gives typed access to the item_quality layout: a card root holding one icon and two text views.
 * inflate creates the layout and passes it to bind, which resolves the three children by ID and
 * throws an exception naming the first one it cannot find.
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

public final class ItemQualityBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView qualityIcon;

  @NonNull
  public final TextView qualityLabel;

  @NonNull
  public final TextView qualitySub;

  private ItemQualityBinding(@NonNull MaterialCardView rootView, @NonNull ImageView qualityIcon,
      @NonNull TextView qualityLabel, @NonNull TextView qualitySub) {
    this.rootView = rootView;
    this.qualityIcon = qualityIcon;
    this.qualityLabel = qualityLabel;
    this.qualitySub = qualitySub;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps parent as the source of layout
    // params. parent must not be null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.item_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQualityBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Each failed lookup leaves the block with id still set to that view. If qualityLabel is
    // missing, the message names qualityLabel even though qualityIcon was found.
    missingId: {
      id = R.id.qualityIcon;
      ImageView qualityIcon = ViewBindings.findChildViewById(rootView, id);
      if (qualityIcon == null) {
        break missingId;
      }

      id = R.id.qualityLabel;
      TextView qualityLabel = ViewBindings.findChildViewById(rootView, id);
      if (qualityLabel == null) {
        break missingId;
      }

      id = R.id.qualitySub;
      TextView qualitySub = ViewBindings.findChildViewById(rootView, id);
      if (qualitySub == null) {
        break missingId;
      }

      // Reached only when all three children were found; the root must be a MaterialCardView for
      // the cast to hold.
      return new ItemQualityBinding((MaterialCardView) rootView, qualityIcon, qualityLabel,
          qualitySub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

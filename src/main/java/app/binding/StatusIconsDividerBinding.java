/*
 * Wraps an already-inflated ConstraintLayout holding five status image views, two captions and a
 * divider. bind, the only entry point, searches for the eight children in order and throws a
 * NullPointerException naming the first missing id. Its first icon comes from sharedStatusIcon, an
 * id also used by StatusIconsBinding. The other icons and the captions use ids of their own.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.DrawableIds;

public final class StatusIconsDividerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView statusIcon1;

  @NonNull
  public final ImageView statusIcon2;

  @NonNull
  public final ImageView statusIcon3;

  @NonNull
  public final ImageView statusIcon4;

  @NonNull
  public final ImageView statusIcon5;

  @NonNull
  public final TextView caption1;

  @NonNull
  public final TextView caption2;

  @NonNull
  public final View divider;

  /**
   * Private, so only bind calls it, after every reference was found non-null.
   */
  private StatusIconsDividerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView statusIcon1, @NonNull ImageView statusIcon2,
      @NonNull ImageView statusIcon3, @NonNull ImageView statusIcon4,
      @NonNull ImageView statusIcon5, @NonNull TextView caption1, @NonNull TextView caption2,
      @NonNull View divider) {
    this.rootView = rootView;
    this.statusIcon1 = statusIcon1;
    this.statusIcon2 = statusIcon2;
    this.statusIcon3 = statusIcon3;
    this.statusIcon4 = statusIcon4;
    this.statusIcon5 = statusIcon5;
    this.caption1 = caption1;
    this.caption2 = caption2;
    this.divider = divider;
  }

  @NonNull
  public static StatusIconsDividerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Each failed check breaks out of this block before the return, so the throw below sees the id
    // of the failed search.
    missingId: {
      // findViewById returns the first match among the root and its descendants, so if more than
      // one view under this root carries sharedStatusIcon, only one of them is bound here.
      id = DrawableIds.sharedStatusIcon;
      ImageView statusIcon1 = (ImageView) rootView.findViewById(id);
      if (statusIcon1 == null) {
        break missingId;
      }

      id = DrawableIds.dividerStatusIconTwo;
      ImageView statusIcon2 = (ImageView) rootView.findViewById(id);
      if (statusIcon2 == null) {
        break missingId;
      }

      id = DrawableIds.dividerStatusIconThree;
      ImageView statusIcon3 = (ImageView) rootView.findViewById(id);
      if (statusIcon3 == null) {
        break missingId;
      }

      id = DrawableIds.dividerStatusIconFour;
      ImageView statusIcon4 = (ImageView) rootView.findViewById(id);
      if (statusIcon4 == null) {
        break missingId;
      }

      id = DrawableIds.dividerStatusIconFive;
      ImageView statusIcon5 = (ImageView) rootView.findViewById(id);
      if (statusIcon5 == null) {
        break missingId;
      }

      id = DrawableIds.dividerCaptionOne;
      TextView caption1 = (TextView) rootView.findViewById(id);
      if (caption1 == null) {
        break missingId;
      }

      id = DrawableIds.dividerCaptionTwo;
      TextView caption2 = (TextView) rootView.findViewById(id);
      if (caption2 == null) {
        break missingId;
      }

      // divider is kept as a plain View with no cast, so any view class at statusDivider is
      // accepted.
      id = DrawableIds.statusDivider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a ConstraintLayout, even when
      // all eight children were found.
      return new StatusIconsDividerBinding((ConstraintLayout) rootView, statusIcon1, statusIcon2,
          statusIcon3, statusIcon4, statusIcon5, caption1, caption2, divider);
    }
    // Example: with every icon and caption found but statusDivider absent, id still holds
    // statusDivider and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

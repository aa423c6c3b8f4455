/*
 * Wraps a view the caller has already inflated, expecting a ConstraintLayout root with five image
 * views and two text views. bind, the only entry point, looks them up in order and throws a
 * NullPointerException naming the first id that cannot be found. On success the root and all seven
 * child references go into an immutable holder.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.DrawableIds;

public final class IconGridBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final ImageView icon5;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * Private, so instances only come from bind with every reference already checked.
   */
  private IconGridBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon1,
      @NonNull ImageView icon2, @NonNull ImageView icon3, @NonNull ImageView icon4,
      @NonNull ImageView icon5, @NonNull TextView labelOne, @NonNull TextView labelTwo) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }

  @NonNull
  public static IconGridBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // A failed check breaks out here with id left at the failing lookup. Breaking out of the block
    // is the only way to reach the throw.
    missingId: {
      id = DrawableIds.gridIcon1;
      ImageView icon1 = (ImageView) rootView.findViewById(id);
      if (icon1 == null) {
        break missingId;
      }

      id = DrawableIds.gridIcon2;
      ImageView icon2 = (ImageView) rootView.findViewById(id);
      if (icon2 == null) {
        break missingId;
      }

      id = DrawableIds.gridIcon3;
      ImageView icon3 = (ImageView) rootView.findViewById(id);
      if (icon3 == null) {
        break missingId;
      }

      id = DrawableIds.gridIcon4;
      ImageView icon4 = (ImageView) rootView.findViewById(id);
      if (icon4 == null) {
        break missingId;
      }

      id = DrawableIds.gridIcon5;
      ImageView icon5 = (ImageView) rootView.findViewById(id);
      if (icon5 == null) {
        break missingId;
      }

      id = DrawableIds.gridLabelOne;
      TextView labelOne = (TextView) rootView.findViewById(id);
      if (labelOne == null) {
        break missingId;
      }

      id = DrawableIds.gridLabelTwo;
      TextView labelTwo = (TextView) rootView.findViewById(id);
      if (labelTwo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout, even after all seven children were found.
      return new IconGridBinding((ConstraintLayout) rootView, icon1, icon2, icon3, icon4, icon5,
          labelOne, labelTwo);
    }
    // Example: with gridIcon1 to gridIcon4 found and gridIcon5 missing, id still equals gridIcon5
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an already-inflated ConstraintLayout holding five status image views and two caption text
 * views. bind, the only entry point, looks up the seven children by id in order and throws a
 * NullPointerException naming the first one it cannot find. On success the references are stored
 * in an immutable holder.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.DrawableIds;

public final class StatusIconsBinding {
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

  /**
   * Private, so only bind, after checking every view, can create instances.
   */
  private StatusIconsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView statusIcon1,
      @NonNull ImageView statusIcon2, @NonNull ImageView statusIcon3,
      @NonNull ImageView statusIcon4, @NonNull ImageView statusIcon5, @NonNull TextView caption1,
      @NonNull TextView caption2) {
    this.rootView = rootView;
    this.statusIcon1 = statusIcon1;
    this.statusIcon2 = statusIcon2;
    this.statusIcon3 = statusIcon3;
    this.statusIcon4 = statusIcon4;
    this.statusIcon5 = statusIcon5;
    this.caption1 = caption1;
    this.caption2 = caption2;
  }

  @NonNull
  public static StatusIconsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // A null result breaks out of this block past the return, leaving id at the failing lookup for
    // the throw below.
    missingId: {
      id = DrawableIds.statusIconOne;
      ImageView statusIcon1 = (ImageView) rootView.findViewById(id);
      if (statusIcon1 == null) {
        break missingId;
      }

      id = DrawableIds.statusIconTwo;
      ImageView statusIcon2 = (ImageView) rootView.findViewById(id);
      if (statusIcon2 == null) {
        break missingId;
      }

      // The third icon uses sharedStatusIcon, the same id StatusIconsDividerBinding resolves for
      // its first icon, so a view carrying that id can satisfy the lookup in both bindings.
      id = DrawableIds.sharedStatusIcon;
      ImageView statusIcon3 = (ImageView) rootView.findViewById(id);
      if (statusIcon3 == null) {
        break missingId;
      }

      id = DrawableIds.statusIconFour;
      ImageView statusIcon4 = (ImageView) rootView.findViewById(id);
      if (statusIcon4 == null) {
        break missingId;
      }

      id = DrawableIds.statusIconFive;
      ImageView statusIcon5 = (ImageView) rootView.findViewById(id);
      if (statusIcon5 == null) {
        break missingId;
      }

      id = DrawableIds.statusCaptionOne;
      TextView caption1 = (TextView) rootView.findViewById(id);
      if (caption1 == null) {
        break missingId;
      }

      id = DrawableIds.statusCaptionTwo;
      TextView caption2 = (TextView) rootView.findViewById(id);
      if (caption2 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view handed to bind is not a
      // ConstraintLayout.
      return new StatusIconsBinding((ConstraintLayout) rootView, statusIcon1, statusIcon2,
          statusIcon3, statusIcon4, statusIcon5, caption1, caption2);
    }
    // Example: if statusIconOne and statusIconTwo are found but sharedStatusIcon is not, id still
    // holds sharedStatusIcon and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

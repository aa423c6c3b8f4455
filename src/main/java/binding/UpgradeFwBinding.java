/*
 * Gives typed access to the firmware-upgrade screen: its root LinearLayout and four text views for
 * title, hint, progress and result. inflate creates the layout without a parent and passes it to
 * bind. bind looks up the four ids in order and returns a binding only when every view exists. The
 * first missing one raises a NullPointerException carrying that id's resource name.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources.DrawableIds;
import app.resources.LayoutRes;

/**
 * Holds the views of the LayoutRes.upgradeFw layout, the firmware upgrade screen.
 */
public final class UpgradeFwBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvResult;

  private UpgradeFwBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull TextView tvHint, @NonNull TextView tvProgress, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvHint = tvHint;
    this.tvProgress = tvProgress;
    this.tvResult = tvResult;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpgradeFwBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the returned root stands alone until the caller adds
    // it to a window or container.
    View root = inflater.inflate(LayoutRes.upgradeFw, null, false);
    return bind(root);
  }

  @NonNull
  public static UpgradeFwBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = DrawableIds.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = DrawableIds.tv_hint;
      TextView tvHint = rootView.findViewById(id);
      if (tvHint == null) {
        break missingId;
      }

      id = DrawableIds.tv_progress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = DrawableIds.tv_result;
      TextView tvResult = rootView.findViewById(id);
      if (tvResult == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new UpgradeFwBinding((LinearLayout) rootView, tvTitle, tvHint, tvProgress, tvResult);
    }
    // Reached only through a break, with id set to the failing lookup. For example, a layout
    // without tv_progress stops at the third lookup and reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a counter-row layout whose ConstraintLayout root holds a title, a subtitle
 * and an action text view. inflate inflates the layout, optionally attaches it, and passes the
 * root to bind. bind looks up the three text views by id in order and throws a
 * NullPointerException naming the first id it cannot find. The content field is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.DrawableIds;
import app.resources.LayoutRes;

public final class CounterRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView action;

  private CounterRowBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView title,
      @NonNull ConstraintLayout content, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView action) {
    this.rootView = rootView;
    this.title = title;
    this.content = content;
    this.subtitle = subtitle;
    this.action = action;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CounterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attach is false. When attachToParent is
    // true the root is added below, which requires a non-null parent.
    View root = inflater.inflate(LayoutRes.counterRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CounterRowBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = DrawableIds.counterTitle;
      AppCompatTextView title = (AppCompatTextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // No lookup is made, so content cannot be missing and always refers to the same object as
      // getRoot(). A root that is not a ConstraintLayout fails this cast with ClassCastException
      // before the subtitle search.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = DrawableIds.counterSubtitle;
      AppCompatTextView subtitle = (AppCompatTextView) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = DrawableIds.counterAction;
      AppCompatTextView action = (AppCompatTextView) rootView.findViewById(id);
      if (action == null) {
        break missingId;
      }

      return new CounterRowBinding((ConstraintLayout) rootView, title, content, subtitle, action);
    }
    // id holds the last id set before the break, so a missing action view leaves counterAction
    // here and getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the six child views of the button-panel layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout and hand the root to bind, and bind can
 * also be called on a root inflated elsewhere. bind searches the root for each child id in a fixed
 * order and builds the holder only when every search succeeds. Otherwise it throws a
 * NullPointerException naming the first id not found. The holder only stores references and never
 * changes the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.DrawableIds;
import app.resources.LayoutRes;

import com.galvevik.sdk.view.TextViewJustify;

public final class ButtonPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextViewJustify message;

  @NonNull
  public final TextView footnote;

  /**
   * Private, so the only way to get an instance is through bind, which has already rejected any
   * null view.
   */
  private ButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull LinearLayout panel, @NonNull Button secondButton, @NonNull TextView label,
      @NonNull TextViewJustify message, @NonNull TextView footnote) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.panel = panel;
    this.secondButton = secondButton;
    this.label = label;
    this.message = message;
    this.footnote = footnote;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attachment, so the root is
    // inflated without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still derive the root's
    // layout params from it, and attaching is then done by hand below. A true flag with a null
    // parent reaches addView on null and throws NullPointerException.
    View root = inflater.inflate(LayoutRes.buttonPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = DrawableIds.secondaryButton;
      Button firstButton = (Button) rootView.findViewById(id);
      if (firstButton == null) {
        break missingId;
      }

      id = DrawableIds.buttonPanel;
      LinearLayout panel = (LinearLayout) rootView.findViewById(id);
      if (panel == null) {
        break missingId;
      }

      id = DrawableIds.panelSecondButton;
      Button secondButton = (Button) rootView.findViewById(id);
      if (secondButton == null) {
        break missingId;
      }

      id = DrawableIds.panelLabel;
      TextView label = (TextView) rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = DrawableIds.panelMessage;
      TextViewJustify message = (TextViewJustify) rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = DrawableIds.panelFootnote;
      TextView footnote = (TextView) rootView.findViewById(id);
      if (footnote == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a LinearLayout.
      // Each child cast above does the same when the view found under an id is of another type.
      return new ButtonPanelBinding((LinearLayout) rootView, firstButton, panel, secondButton, label,
          message, footnote);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, if the
    // first two views are found and panelSecondButton is not, the message ends with that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

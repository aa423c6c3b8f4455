/*
 * Gives typed access to the detail-screen layout under a ConstraintLayout root: five buttons,
 * several text views, an image, a scroll view, three row layouts, a footer and three plain divider
 * views. Both inflate overloads inflate the layout and pass its root to bind, which performs
 * twenty id lookups in a fixed order. The first lookup that returns null stops the walk and is
 * named in a NullPointerException. If all succeed, the views go to the private constructor
 * together with the root, which is also exposed as the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.DrawableIds;
import app.resources.LayoutRes;

import com.galvevik.sdk.view.TextViewJustify;

public final class DetailScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final TextViewJustify description;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView reference;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final View bottomDivider;

  /**
   * Takes the root first and then the twenty-one child references in field order. It is called
   * only from bind, after every lookup succeeded.
   */
  private DetailScreenBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView title, @NonNull Button primaryButton, @NonNull Button secondaryButton,
      @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull Button closeButton,
      @NonNull ImageView image, @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
      @NonNull LinearLayout thirdRow, @NonNull ScrollView scrollView, @NonNull TextView heading,
      @NonNull TextViewJustify description, @NonNull TextView amount, @NonNull TextView reference,
      @NonNull LinearLayout footer, @NonNull ConstraintLayout container, @NonNull View separator,
      @NonNull TextView helpText, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.closeButton = closeButton;
    this.image = image;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.scrollView = scrollView;
    this.heading = heading;
    this.description = description;
    this.amount = amount;
    this.reference = reference;
    this.footer = footer;
    this.container = container;
    this.separator = separator;
    this.helpText = helpText;
    this.bottomDivider = bottomDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params come only from the
    // layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the inflater only uses parent to build layout params. The explicit
    // addView below does the attaching and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(LayoutRes.detailScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Each failed check breaks out of this block, skipping the return, so control falls through to
    // the throw with id set to the failed lookup. The return is reached only after all twenty
    // lookups found a view.
    missingId: {
      id = DrawableIds.detailDivider;
      // divider, separator and bottomDivider are kept as plain View with no cast, so any view
      // class at those ids is accepted.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = DrawableIds.detailTitle;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = DrawableIds.primaryButton;
      Button primaryButton = (Button) rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = DrawableIds.secondaryButton;
      Button secondaryButton = (Button) rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = DrawableIds.cancelButton;
      Button cancelButton = (Button) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = DrawableIds.confirmButton;
      Button confirmButton = (Button) rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = DrawableIds.closeButton;
      Button closeButton = (Button) rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = DrawableIds.detailImage;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = DrawableIds.firstRow;
      LinearLayout firstRow = (LinearLayout) rootView.findViewById(id);
      if (firstRow == null) {
        break missingId;
      }

      id = DrawableIds.secondRow;
      LinearLayout secondRow = (LinearLayout) rootView.findViewById(id);
      if (secondRow == null) {
        break missingId;
      }

      id = DrawableIds.thirdRow;
      LinearLayout thirdRow = (LinearLayout) rootView.findViewById(id);
      if (thirdRow == null) {
        break missingId;
      }

      id = DrawableIds.detailScrollView;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = DrawableIds.detailHeading;
      TextView heading = (TextView) rootView.findViewById(id);
      if (heading == null) {
        break missingId;
      }

      id = DrawableIds.detailDescription;
      // The cast requires the view at detailDescription to be a TextViewJustify or a subclass, so
      // any other TextView there throws ClassCastException.
      TextViewJustify description = (TextViewJustify) rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = DrawableIds.detailAmount;
      TextView amount = (TextView) rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = DrawableIds.detailReference;
      TextView reference = (TextView) rootView.findViewById(id);
      if (reference == null) {
        break missingId;
      }

      id = DrawableIds.detailFooter;
      LinearLayout footer = (LinearLayout) rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      // container is the root itself, not a search result, so it has no null check. The binding
      // exposes the root both as container and through getRoot().
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = DrawableIds.detailSeparator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = DrawableIds.detailHelpText;
      TextView helpText = (TextView) rootView.findViewById(id);
      if (helpText == null) {
        break missingId;
      }

      id = DrawableIds.detailBottomDivider;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      return new DetailScreenBinding((ConstraintLayout) rootView, divider, title, primaryButton,
          secondaryButton, cancelButton, confirmButton, closeButton, image, firstRow, secondRow,
          thirdRow, scrollView, heading, description, amount, reference, footer, container,
          separator, helpText, bottomDivider);
    }
    // Example: if every view up to the footer is found but detailSeparator is absent, id still
    // holds detailSeparator and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

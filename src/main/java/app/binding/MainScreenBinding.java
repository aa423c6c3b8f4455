/*
 * Gives typed access to the main-screen layout under a ConstraintLayout root: a barrier, images,
 * many text views, two progress bars, a text switcher, nested layouts and a toolbar. Both inflate
 * overloads inflate the layout and hand the root to bind, which performs twenty-five id lookups in
 * a fixed order. The first null result ends the walk with a NullPointerException naming that id.
 * Otherwise the references, plus the root itself as bottomLayout, go to the private constructor.
 * Each cast fixes a widget class, so a view of an unrelated class at any id throws
 * ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.DrawableIds;
import app.resources.LayoutRes;

public final class MainScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView photo;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView caption;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final AppCompatTextView amount;

  @NonNull
  public final AppCompatTextView total;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar secondaryProgressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextSwitcher textSwitcher;

  @NonNull
  public final AppCompatTextView summary;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final AppCompatTextView footnote;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final AppCompatTextView note;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Receives the root and the twenty-six child references in field order. Only bind calls it,
   * after every lookup succeeded.
   */
  private MainScreenBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull ImageView icon, @NonNull AppCompatImageView photo, @NonNull ImageView badge,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView caption, @NonNull AppCompatTextView price,
      @NonNull AppCompatTextView amount, @NonNull AppCompatTextView total,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar secondaryProgressBar,
      @NonNull TextView statusText, @NonNull TextSwitcher textSwitcher,
      @NonNull AppCompatTextView summary, @NonNull TextView detailText,
      @NonNull AppCompatTextView footnote, @NonNull TextView valueText, @NonNull TextView labelText,
      @NonNull TextView hintText, @NonNull AppCompatTextView note,
      @NonNull LinearLayout detailsLayout, @NonNull TextView footerText,
      @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout bottomLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.icon = icon;
    this.photo = photo;
    this.badge = badge;
    this.title = title;
    this.subtitle = subtitle;
    this.caption = caption;
    this.price = price;
    this.amount = amount;
    this.total = total;
    this.progressBar = progressBar;
    this.secondaryProgressBar = secondaryProgressBar;
    this.statusText = statusText;
    this.textSwitcher = textSwitcher;
    this.summary = summary;
    this.detailText = detailText;
    this.footnote = footnote;
    this.valueText = valueText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.note = note;
    this.detailsLayout = detailsLayout;
    this.footerText = footerText;
    this.contentLayout = contentLayout;
    this.bottomLayout = bottomLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root without container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build the root's layout params, and attachment
    // happens below. A true attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(LayoutRes.mainScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Any failed check breaks out of this block past the return, so the throw below always sees
    // the id of the lookup that failed.
    missingId: {
      id = DrawableIds.mainBarrier;
      // Barrier is a View subclass from ConstraintLayout, so findViewById can locate it like any
      // other child.
      Barrier barrier = (Barrier) rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = DrawableIds.mainIcon;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = DrawableIds.mainPhoto;
      // Requires an AppCompatImageView or subclass at this id, so a plain ImageView there would
      // fail the cast, unlike icon and badge, which accept any ImageView.
      AppCompatImageView photo = (AppCompatImageView) rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = DrawableIds.mainBadge;
      ImageView badge = (ImageView) rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = DrawableIds.mainTitle;
      AppCompatTextView title = (AppCompatTextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = DrawableIds.mainSubtitle;
      AppCompatTextView subtitle = (AppCompatTextView) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = DrawableIds.mainCaption;
      AppCompatTextView caption = (AppCompatTextView) rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = DrawableIds.mainPrice;
      AppCompatTextView price = (AppCompatTextView) rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = DrawableIds.mainAmount;
      AppCompatTextView amount = (AppCompatTextView) rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = DrawableIds.mainTotal;
      AppCompatTextView total = (AppCompatTextView) rootView.findViewById(id);
      if (total == null) {
        break missingId;
      }

      id = DrawableIds.mainProgressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = DrawableIds.mainSecondaryProgressBar;
      ProgressBar secondaryProgressBar = (ProgressBar) rootView.findViewById(id);
      if (secondaryProgressBar == null) {
        break missingId;
      }

      id = DrawableIds.mainStatusText;
      TextView statusText = (TextView) rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = DrawableIds.mainTextSwitcher;
      // TextSwitcher is a ViewGroup, so this returns the switcher itself rather than one of the
      // text views it swaps between.
      TextSwitcher textSwitcher = (TextSwitcher) rootView.findViewById(id);
      if (textSwitcher == null) {
        break missingId;
      }

      id = DrawableIds.mainSummary;
      AppCompatTextView summary = (AppCompatTextView) rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = DrawableIds.mainDetailText;
      TextView detailText = (TextView) rootView.findViewById(id);
      if (detailText == null) {
        break missingId;
      }

      id = DrawableIds.mainFootnote;
      AppCompatTextView footnote = (AppCompatTextView) rootView.findViewById(id);
      if (footnote == null) {
        break missingId;
      }

      id = DrawableIds.mainValueText;
      TextView valueText = (TextView) rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = DrawableIds.mainLabelText;
      TextView labelText = (TextView) rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = DrawableIds.mainHintText;
      TextView hintText = (TextView) rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = DrawableIds.mainNote;
      AppCompatTextView note = (AppCompatTextView) rootView.findViewById(id);
      if (note == null) {
        break missingId;
      }

      id = DrawableIds.mainDetailsLayout;
      LinearLayout detailsLayout = (LinearLayout) rootView.findViewById(id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = DrawableIds.mainFooterText;
      TextView footerText = (TextView) rootView.findViewById(id);
      if (footerText == null) {
        break missingId;
      }

      id = DrawableIds.mainContentLayout;
      // contentLayout is a real lookup and can be missing, unlike bottomLayout, which is the root
      // itself and needs no check.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException before the
      // toolbar is searched.
      ConstraintLayout bottomLayout = (ConstraintLayout) rootView;

      id = DrawableIds.mainToolbar;
      // The cast is to the AppCompat Toolbar, so a framework android.widget.Toolbar at this id
      // throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new MainScreenBinding((ConstraintLayout) rootView, barrier, icon, photo, badge, title,
          subtitle, caption, price, amount, total, progressBar, secondaryProgressBar, statusText,
          textSwitcher, summary, detailText, footnote, valueText, labelText, hintText, note,
          detailsLayout, footerText, contentLayout, bottomLayout, toolbar);
    }
    // Example: if every view through footerText is found but mainContentLayout is absent, id still
    // holds mainContentLayout and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

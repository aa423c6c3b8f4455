/*
 * Holds typed references to the views of one payment-screen tree, so callers reach each view
 * through a field instead of repeated lookups. inflate builds a new tree from
 * LayoutRes.paymentScreen and hands its root to bind; bind can also take a root that was inflated
 * elsewhere. bind looks up each id in a fixed order inside a labelled block and leaves the block
 * at the first id that finds nothing. When every lookup succeeds, it passes every view to the
 * private constructor in that same order. The holder never changes after it is built: every field
 * is final and set only by that constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.resources.DrawableIds;
import app.resources.LayoutRes;

/**
 * Holds the views of the LayoutRes.paymentScreen layout, the payment screen, each found once by id
 * in bind. Field names equal the view ids, and ReflectiveViewHelper finds views by these names.
 */
public final class ViewSet {
  /**
   * Reached only through getRoot. bind casts whatever root it is given to LinearLayout, so a root
   * of another class fails with ClassCastException, not with the missing-view exception.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the androidx appcompat Toolbar. If the view at this id is another class, such as the
   * platform android.widget.Toolbar, the cast in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Fields typed as plain View, like this one, are bound without a cast, so any view class at that
   * id is accepted. A caller that needs more than View methods must cast the field itself.
   */
  @NonNull
  public final View backButton;

  @NonNull
  public final TextView titleText;

  /**
   * Labels and notes kept as View have no text setter without a cast; only the fields typed
   * TextView can take text directly.
   */
  @NonNull
  public final View amountLabel;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView currencyText;

  @NonNull
  public final View amountDetailLayout;

  @NonNull
  public final View amountDomesticLabel;

  @NonNull
  public final TextView amountDomesticText;

  @NonNull
  public final View amountInternationalLabel;

  @NonNull
  public final TextView amountInternationalText;

  @NonNull
  public final View cardStageLayout;

  @NonNull
  public final ImageView readerStateIcon;

  @NonNull
  public final TextView readerStateText;

  @NonNull
  public final TextView readerInfoText;

  /**
   * A TextSwitcher shows one of its two children at a time. setText writes the text into the
   * hidden child and then switches to it, so the text shown is always in the child that was hidden
   * before the call.
   */
  @NonNull
  public final TextSwitcher stageSwitcher;

  /**
   * Typed as LinearLayout rather than View, so children can be added or removed and orientation
   * changed without a cast.
   */
  @NonNull
  public final LinearLayout readerHintLayout;

  @NonNull
  public final View cardHintLayout;

  @NonNull
  public final View retryLayout;

  @NonNull
  public final View reconnectLabel;

  /**
   * Typed as ImageView, so its drawable can be set directly through this field.
   */
  @NonNull
  public final ImageView reconnectIcon;

  /**
   * connectingProgress and percentProgress are typed as ProgressBar, so progress values and the
   * indeterminate mode are reachable without a cast.
   */
  @NonNull
  public final ProgressBar connectingProgress;

  @NonNull
  public final TextView connectStatusText;

  @NonNull
  public final View timerIcon;

  @NonNull
  public final View timeRemainingLabel;

  @NonNull
  public final TextView timeRemainingText;

  @NonNull
  public final View timeRemainingUnit;

  @NonNull
  public final View timeRemainingNote;

  @NonNull
  public final View sendingLayout;

  @NonNull
  public final View sendingLabel;

  @NonNull
  public final View sendingNote;

  @NonNull
  public final View processingLayout;

  @NonNull
  public final TextView processingTitleText;

  @NonNull
  public final TextView processingNoteText;

  @NonNull
  public final ProgressBar percentProgress;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final View cancelButton;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The parameter order matches the field order and the lookup order in bind, so a new
   * view has to be added in all three places in the same position.
   */
  private ViewSet(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull View backButton, @NonNull TextView titleText, @NonNull View amountLabel,
      @NonNull TextView amountText, @NonNull TextView currencyText,
      @NonNull View amountDetailLayout, @NonNull View amountDomesticLabel,
      @NonNull TextView amountDomesticText, @NonNull View amountInternationalLabel,
      @NonNull TextView amountInternationalText, @NonNull View cardStageLayout,
      @NonNull ImageView readerStateIcon, @NonNull TextView readerStateText,
      @NonNull TextView readerInfoText, @NonNull TextSwitcher stageSwitcher,
      @NonNull LinearLayout readerHintLayout, @NonNull View cardHintLayout,
      @NonNull View retryLayout, @NonNull View reconnectLabel, @NonNull ImageView reconnectIcon,
      @NonNull ProgressBar connectingProgress, @NonNull TextView connectStatusText,
      @NonNull View timerIcon, @NonNull View timeRemainingLabel,
      @NonNull TextView timeRemainingText, @NonNull View timeRemainingUnit,
      @NonNull View timeRemainingNote, @NonNull View sendingLayout, @NonNull View sendingLabel,
      @NonNull View sendingNote, @NonNull View processingLayout,
      @NonNull TextView processingTitleText, @NonNull TextView processingNoteText,
      @NonNull ProgressBar percentProgress, @NonNull TextView percentText,
      @NonNull View cancelButton) {
    // Only assignments happen here: no view is touched or configured, so building the holder
    // changes nothing in the tree.
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.titleText = titleText;
    this.amountLabel = amountLabel;
    this.amountText = amountText;
    this.currencyText = currencyText;
    this.amountDetailLayout = amountDetailLayout;
    this.amountDomesticLabel = amountDomesticLabel;
    this.amountDomesticText = amountDomesticText;
    this.amountInternationalLabel = amountInternationalLabel;
    this.amountInternationalText = amountInternationalText;
    this.cardStageLayout = cardStageLayout;
    this.readerStateIcon = readerStateIcon;
    this.readerStateText = readerStateText;
    this.readerInfoText = readerInfoText;
    this.stageSwitcher = stageSwitcher;
    this.readerHintLayout = readerHintLayout;
    this.cardHintLayout = cardHintLayout;
    this.retryLayout = retryLayout;
    this.reconnectLabel = reconnectLabel;
    this.reconnectIcon = reconnectIcon;
    this.connectingProgress = connectingProgress;
    this.connectStatusText = connectStatusText;
    this.timerIcon = timerIcon;
    this.timeRemainingLabel = timeRemainingLabel;
    this.timeRemainingText = timeRemainingText;
    this.timeRemainingUnit = timeRemainingUnit;
    this.timeRemainingNote = timeRemainingNote;
    this.sendingLayout = sendingLayout;
    this.sendingLabel = sendingLabel;
    this.sendingNote = sendingNote;
    this.processingLayout = processingLayout;
    this.processingTitleText = processingTitleText;
    this.processingNoteText = processingNoteText;
    this.percentProgress = percentProgress;
    this.percentText = percentText;
    this.cancelButton = cancelButton;
  }

  /**
   * Returns the same root that was passed to bind. A holder made by inflate therefore gives back
   * the tree that the caller still has to attach or set as content.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each call inflates a fresh tree and returns a fresh holder, so two calls never share views. A
   * layout that lacks any of the required ids makes this throw from bind.
   */
  @NonNull
  public static ViewSet inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached to
    // anything.
    View root = inflater.inflate(LayoutRes.paymentScreen, null, false);
    // bind does the child lookups and, only after all of them succeed, the cast of the root to
    // LinearLayout.
    return bind(root);
  }

  /**
   * findViewById searches the whole subtree under rootView, so a view nested inside an inner
   * layout binds the same way as a direct child. For example, if titleText is absent, toolbar and
   * backButton are found, id is set to DrawableIds.titleText, that lookup returns null, the block
   * is left, and the exception names titleText's resource.
   */
  @NonNull
  public static ViewSet bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // A break out of this labelled block skips the constructor call. Control falls through to the
    // exception with id still holding the id that failed.
    missingId: {
      // The casts in this block are not checked before use. A view of the wrong class at an id
      // throws ClassCastException on that line, before the lookups that come after it are tried.
      id = DrawableIds.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = DrawableIds.backButton;
      View backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = DrawableIds.titleText;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = DrawableIds.amountLabel;
      View amountLabel = rootView.findViewById(id);
      if (amountLabel == null) {
        break missingId;
      }

      id = DrawableIds.amountText;
      TextView amountText = (TextView) rootView.findViewById(id);
      if (amountText == null) {
        break missingId;
      }

      id = DrawableIds.currencyText;
      TextView currencyText = (TextView) rootView.findViewById(id);
      if (currencyText == null) {
        break missingId;
      }

      id = DrawableIds.amountDetailLayout;
      View amountDetailLayout = rootView.findViewById(id);
      if (amountDetailLayout == null) {
        break missingId;
      }

      id = DrawableIds.amountDomesticLabel;
      View amountDomesticLabel = rootView.findViewById(id);
      if (amountDomesticLabel == null) {
        break missingId;
      }

      id = DrawableIds.amountDomesticText;
      TextView amountDomesticText = (TextView) rootView.findViewById(id);
      if (amountDomesticText == null) {
        break missingId;
      }

      id = DrawableIds.amountInternationalLabel;
      View amountInternationalLabel = rootView.findViewById(id);
      if (amountInternationalLabel == null) {
        break missingId;
      }

      id = DrawableIds.amountInternationalText;
      TextView amountInternationalText = (TextView) rootView.findViewById(id);
      if (amountInternationalText == null) {
        break missingId;
      }

      id = DrawableIds.cardStageLayout;
      View cardStageLayout = rootView.findViewById(id);
      if (cardStageLayout == null) {
        break missingId;
      }

      id = DrawableIds.readerStateIcon;
      ImageView readerStateIcon = (ImageView) rootView.findViewById(id);
      if (readerStateIcon == null) {
        break missingId;
      }

      id = DrawableIds.readerStateText;
      TextView readerStateText = (TextView) rootView.findViewById(id);
      if (readerStateText == null) {
        break missingId;
      }

      id = DrawableIds.readerInfoText;
      TextView readerInfoText = (TextView) rootView.findViewById(id);
      if (readerInfoText == null) {
        break missingId;
      }

      // Cast to TextSwitcher, so the view at this id must be a TextSwitcher or a subclass of it.
      id = DrawableIds.stageSwitcher;
      TextSwitcher stageSwitcher = (TextSwitcher) rootView.findViewById(id);
      if (stageSwitcher == null) {
        break missingId;
      }

      // Cast to LinearLayout. A view of another layout class at this id fails here even though the
      // views looked up before it were all found.
      id = DrawableIds.readerHintLayout;
      LinearLayout readerHintLayout = (LinearLayout) rootView.findViewById(id);
      if (readerHintLayout == null) {
        break missingId;
      }

      id = DrawableIds.cardHintLayout;
      View cardHintLayout = rootView.findViewById(id);
      if (cardHintLayout == null) {
        break missingId;
      }

      id = DrawableIds.retryLayout;
      View retryLayout = rootView.findViewById(id);
      if (retryLayout == null) {
        break missingId;
      }

      id = DrawableIds.reconnectLabel;
      View reconnectLabel = rootView.findViewById(id);
      if (reconnectLabel == null) {
        break missingId;
      }

      id = DrawableIds.reconnectIcon;
      ImageView reconnectIcon = (ImageView) rootView.findViewById(id);
      if (reconnectIcon == null) {
        break missingId;
      }

      id = DrawableIds.connectingProgress;
      ProgressBar connectingProgress = (ProgressBar) rootView.findViewById(id);
      if (connectingProgress == null) {
        break missingId;
      }

      id = DrawableIds.connectStatusText;
      TextView connectStatusText = (TextView) rootView.findViewById(id);
      if (connectStatusText == null) {
        break missingId;
      }

      id = DrawableIds.timerIcon;
      View timerIcon = rootView.findViewById(id);
      if (timerIcon == null) {
        break missingId;
      }

      id = DrawableIds.timeRemainingLabel;
      View timeRemainingLabel = rootView.findViewById(id);
      if (timeRemainingLabel == null) {
        break missingId;
      }

      id = DrawableIds.timeRemainingText;
      TextView timeRemainingText = (TextView) rootView.findViewById(id);
      if (timeRemainingText == null) {
        break missingId;
      }

      id = DrawableIds.timeRemainingUnit;
      View timeRemainingUnit = rootView.findViewById(id);
      if (timeRemainingUnit == null) {
        break missingId;
      }

      id = DrawableIds.timeRemainingNote;
      View timeRemainingNote = rootView.findViewById(id);
      if (timeRemainingNote == null) {
        break missingId;
      }

      id = DrawableIds.sendingLayout;
      View sendingLayout = rootView.findViewById(id);
      if (sendingLayout == null) {
        break missingId;
      }

      id = DrawableIds.sendingLabel;
      View sendingLabel = rootView.findViewById(id);
      if (sendingLabel == null) {
        break missingId;
      }

      id = DrawableIds.sendingNote;
      View sendingNote = rootView.findViewById(id);
      if (sendingNote == null) {
        break missingId;
      }

      id = DrawableIds.processingLayout;
      View processingLayout = rootView.findViewById(id);
      if (processingLayout == null) {
        break missingId;
      }

      id = DrawableIds.processingTitleText;
      TextView processingTitleText = (TextView) rootView.findViewById(id);
      if (processingTitleText == null) {
        break missingId;
      }

      id = DrawableIds.processingNoteText;
      TextView processingNoteText = (TextView) rootView.findViewById(id);
      if (processingNoteText == null) {
        break missingId;
      }

      id = DrawableIds.percentProgress;
      ProgressBar percentProgress = (ProgressBar) rootView.findViewById(id);
      if (percentProgress == null) {
        break missingId;
      }

      id = DrawableIds.percentText;
      TextView percentText = (TextView) rootView.findViewById(id);
      if (percentText == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the next statement means all thirty-seven child ids
      // resolved to a non-null view.
      id = DrawableIds.cancelButton;
      View cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup has succeeded. A root that is not a
      // LinearLayout is therefore detected only once all thirty-seven children have been found.
      return new ViewSet((LinearLayout) rootView, toolbar, backButton, titleText, amountLabel,
          amountText, currencyText, amountDetailLayout, amountDomesticLabel, amountDomesticText,
          amountInternationalLabel, amountInternationalText, cardStageLayout, readerStateIcon,
          readerStateText, readerInfoText, stageSwitcher, readerHintLayout, cardHintLayout,
          retryLayout, reconnectLabel, reconnectIcon, connectingProgress, connectStatusText,
          timerIcon, timeRemainingLabel, timeRemainingText, timeRemainingUnit, timeRemainingNote,
          sendingLayout, sendingLabel, sendingNote, processingLayout, processingTitleText,
          processingNoteText, percentProgress, percentText, cancelButton);
    }
    // Only the first missing view in lookup order reaches this message.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the package:type/entry form of the id, and that name follows the
    // fixed prefix in the message. Throwing here, instead of returning null, means a caller never
    // gets a holder with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds and shows one StatusDialog at a time for an Android screen, routing every public show
 * call down to showBuilderDialog, showCustomDialog, showSingleButtonDialog or showFullDialog.
 * Those four builders return without showing anything when NetworkUtil reports no network, dismiss
 * the dialog held in the shared static field, then create, configure, store and show a new one.
 * Button clicks go through private helpers that dismiss that stored dialog first, then run the
 * caller's listener, then, when asked, finish the context cast to Activity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.resources.ResourceIds;
import app.payment.NetworkUtil;
import app.ui.StatusDialog;

/**
 * Helper class to show confirmation dialogs
 */
public class DialogHelper {
	
	/**
	 * Shared by every show method and click helper, so a second show call replaces the first
	 * dialog; the reference stays set after the dialog is dismissed.
	 */
	private static StatusDialog dialog;

	public static void showMessageDialog(Context context, String message, boolean isFinishAfterDialog, String yesButtonText, View.OnClickListener yesButtonListener) {
		// A null title falls back to the default title resource, and with no cancel handler
		// showBuilderDialog takes its single-button path, running yesButtonListener when the title
		// is clicked.
		showBuilderDialog(null, message, context, isFinishAfterDialog, null, yesButtonText, 1, null, yesButtonListener);
	}

	public static void showTwoButtonDialog(Context context, String message, boolean isFinishAfterDialog, String noButtonText, String yesButtonText, View.OnClickListener noButtonListener, View.OnClickListener yesButtonListener) {
		// Two buttons appear only when both listeners are non-null; if either is null, the dialog
		// falls back to a single clickable title bound to yesButtonListener.
		showBuilderDialog(null, message, context, isFinishAfterDialog, noButtonText, yesButtonText, 1, noButtonListener, yesButtonListener);
	}

	public static void showNoticeDialog(String message, Context context, View.OnClickListener yesButtonListener) {
		// yesButtonListener is passed on as the negative-button listener with no title, so
		// showCustomDialog picks type 3 and hides the custom buttons.
		showDefaultTitledDialog(null, message, context, yesButtonListener, false);
	}

	public static void showTitledDialog(String title, String message, Context context, View.OnClickListener noButtonListener, View.OnClickListener yesButtonListener, boolean isShowCustomButton) {
		// The negative button's text always comes from the dialogNoButton string resource, not
		// from the caller.
		String noButtonTitle = context.getString(ResourceIds.dialogNoButton);
		showCustomDialog(title, message, noButtonTitle, context, noButtonListener, yesButtonListener, isShowCustomButton, false);
	}

	public static void showDefaultTitledDialog(String title, String message, Context context, View.OnClickListener noButtonListener, boolean isShowCustomButton) {
		String noButtonTitle = context.getString(ResourceIds.dialogNoButton);
		showDialogWithDefault(title, message, noButtonTitle, context, noButtonListener, isShowCustomButton, false);
	}

	public static void showInfoDialog(Context context, String message, View.OnClickListener neutralButtonHandler, boolean isFinishAfterDialog) {
		// A null button title leaves the dialog's own title text unchanged.
		showSingleButtonDialog(context, message, null, neutralButtonHandler, isFinishAfterDialog);
	}

	public static void showConfirmDialog(Context context, String message, String acceptButtonText, View.OnClickListener cancelButtonHandler, View.OnClickListener acceptButtonHandler) {
		showConfirmDialogWithCancel(context, message, acceptButtonText, cancelButtonHandler, acceptButtonHandler, false);
	}

	public static void showConfirmDialogWithCancel(Context context, String message, String acceptButtonText, View.OnClickListener cancelButtonHandler, View.OnClickListener acceptButtonHandler, boolean isCancelable) {
		// acceptButtonText lands in showFullDialog's cancelButtonText slot, so it labels the
		// negative button while the positive keeps its default text, and isCancelable is passed as
		// the finish-after-close flag.
		showFullDialog(context, message, acceptButtonText, null, cancelButtonHandler, acceptButtonHandler, isCancelable);
	}

	public static void showSingleButtonDialog(Context context, String message, String buttonTitle, View.OnClickListener neutralButtonHandler, boolean isFinishAfterDialogClosed) {
		// Returns silently with no dialog when the network check fails; the same guard opens each
		// of the four builders.
		if (!NetworkUtil.isNetworkAvailable(context))
			return;

		// Closes any dialog still showing before the shared field is overwritten, so only one is
		// visible at a time.
		dismissDialog();

		dialog = new StatusDialog(context);
		dialog.setType(3);
		dialog.setSubtitle(message);
		dialog.showAlternateView(false);
		dialog.setIconVisible(false);
		if (!TextUtils.isEmpty(buttonTitle)) dialog.setTitle(buttonTitle);
		// The handler may be null here because dismissRunFinishOptional checks it before calling.
		dialog.setTitleClickListener(v -> dismissRunFinishOptional(neutralButtonHandler, isFinishAfterDialogClosed, context, v));
		dialog.show();
	}

	public static void showFullDialog(Context context, String message, String cancelButtonText, String acceptButtonText, View.OnClickListener cancelButtonHandler, View.OnClickListener acceptButtonHandler, boolean isFinishAfterDialogClosed) {
		if (!NetworkUtil.isNetworkAvailable(context))
			return;

		dismissDialog();

		dialog = new StatusDialog(context);
		dialog.setType(3);
		dialog.setSubtitle(message);
		dialog.showAlternateView(true);
		dialog.setIconVisible(false);
		if (!TextUtils.isEmpty(cancelButtonText)) dialog.setNegativeButtonText(cancelButtonText);
		// cancelButtonHandler is invoked without a null check, so callers of this method need to
		// pass one.
		dialog.setNegativeClickListener(v -> dismissThenRunOptional(cancelButtonHandler, v));
		// Without an accept handler the custom button row is hidden and no positive listener is
		// attached.
		if (acceptButtonHandler == null) {
			dialog.setButtonsVisible(false);
		} else {
			if (!TextUtils.isEmpty(acceptButtonText)) dialog.setPositiveButtonText(acceptButtonText);
			dialog.setPositiveClickListener(v -> dismissRunFinishRequired(acceptButtonHandler, isFinishAfterDialogClosed, context, v));
		}
		dialog.show();
	}

	public static void showSimpleDialog(Context context, String message, boolean isFinishAfterClosed) {
		showInfoDialog(context, message, null, isFinishAfterClosed);
	}

	/**
	 * Does nothing before the first dialog is created.
	 */
	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Dismissing before running the handler matters: if the handler opens a new dialog through
	 * this class, a dismiss afterwards would close that new dialog, since dismissDialog acts on
	 * the shared field. The handler must be non-null.
	 */
	private static void dismissThenRun(View.OnClickListener handler, View view) {
		dismissDialog();
		handler.onClick(view);
	}

	/**
	 * finish runs last so the handler executes while the Activity is still live; when the flag is
	 * true the context must be an Activity or the cast throws ClassCastException.
	 */
	private static void dismissRunFinish(View.OnClickListener handler, boolean isFinishAfterDialogClosed, Context context, View view) {
		dismissDialog();
		handler.onClick(view);
		if (isFinishAfterDialogClosed) ((Activity) context).finish();
	}

	/**
	 * Same as dismissRunFinish except a null handler is skipped, so a dialog with no listener
	 * simply closes.
	 */
	private static void dismissRunFinishIfSet(View.OnClickListener handler, boolean isFinishAfterDialogClosed, Context context, View view) {
		dismissDialog();
		if (handler != null) handler.onClick(view);
		if (isFinishAfterDialogClosed) ((Activity) context).finish();
	}

	/**
	 * Same body as dismissThenRun: the handler is called unchecked.
	 */
	private static void dismissThenRunStrict(View.OnClickListener handler, View view) {
		dismissDialog();
		handler.onClick(view);
	}

	/**
	 * Same body as dismissRunFinishIfSet.
	 */
	private static void dismissRunIfSet(View.OnClickListener handler, boolean isFinishAfterDialogClosed, Context context, View view) {
		dismissDialog();
		if (handler != null) handler.onClick(view);
		if (isFinishAfterDialogClosed) ((Activity) context).finish();
	}

	/**
	 * Same body as dismissRunFinishIfSet.
	 */
	private static void dismissRunFinishOptional(View.OnClickListener handler, boolean isFinishAfterDialogClosed, Context context, View view) {
		dismissDialog();
		if (handler != null) handler.onClick(view);
		if (isFinishAfterDialogClosed) ((Activity) context).finish();
	}

	/**
	 * Same body as dismissThenRun: the handler is called unchecked.
	 */
	private static void dismissThenRunOptional(View.OnClickListener handler, View view) {
		dismissDialog();
		handler.onClick(view);
	}

	/**
	 * Same body as dismissRunFinish: the handler is required.
	 */
	private static void dismissRunFinishRequired(View.OnClickListener handler, boolean isFinishAfterDialogClosed, Context context, View view) {
		dismissDialog();
		handler.onClick(view);
		if (isFinishAfterDialogClosed) ((Activity) context).finish();
	}

	public static void showBuilderDialog(String title, String message, Context context, boolean isFinishAfterDialogClosed, String cancelButtonText, String acceptButtonText, int type, View.OnClickListener cancelButtonHandler, View.OnClickListener acceptButtonHandler) {
		if (!NetworkUtil.isNetworkAvailable(context))
			return;

		// Null or empty title and message fall back to string resources; for example
		// showTitleOnly("Saved", ctx) arrives here with a null title and shows the default title
		// above "Saved".
		String dialogTitle       = TextUtils.isEmpty(title)   ? context.getString(ResourceIds.dialogDefaultTitle) : title;
		String dialogMessage     = TextUtils.isEmpty(message) ? context.getString(ResourceIds.dialogDefaultMessage) : message;

		dismissDialog();

		dialog = new StatusDialog(context);
		// The title is handed to setMessage and the message text to setSubtitle.
		dialog.setMessage(dialogTitle);
		dialog.setType(type);
		dialog.setSubtitle(dialogMessage);

		// Both handlers must be non-null for the two-button view; otherwise the accept handler,
		// possibly null, is bound to a title click and cancelButtonText is ignored.
		if (cancelButtonHandler != null && acceptButtonHandler != null) {
			dialog.showAlternateView(true);
			if (!TextUtils.isEmpty(cancelButtonText)) dialog.setNegativeButtonText(cancelButtonText);
			if (!TextUtils.isEmpty(acceptButtonText)) dialog.setPositiveButtonText(acceptButtonText);
			dialog.setNegativeClickListener(v -> dismissThenRun(cancelButtonHandler, v));
			dialog.setPositiveClickListener(v -> dismissRunFinish(acceptButtonHandler, isFinishAfterDialogClosed, context, v));
		} else {
			dialog.showAlternateView(false);
			dialog.setTitleClickListener(v -> dismissRunFinishIfSet(acceptButtonHandler, isFinishAfterDialogClosed, context, v));
		}
		dialog.show();
	}

	public static void showCustomDialog(String title, String message, String noButtonTitle, Context context, View.OnClickListener noButtonListener, View.OnClickListener yesButtonListener, boolean isShowCustomButton, boolean isFinishAfterDialogClosed) {
		if (!NetworkUtil.isNetworkAvailable(context))
			return;

		dismissDialog();

		dialog = new StatusDialog(context);
		// A title is shown as the header, which only type 4 takes (from the message set before it).
		dialog.setMessage(title);
		// For example a null or empty title gives type 3, while a title such as "Notice" gives
		// type 4.
		dialog.setType(TextUtils.isEmpty(title) ? 3 : 4);
		dialog.setSubtitle(message);
		dialog.showAlternateView(true);

		dialog.setNegativeButtonText(noButtonTitle);

		// When false the buttons are hidden, though both listeners below are still attached.
		dialog.setButtonsVisible(isShowCustomButton);
		dialog.setIconVisible(false);
		dialog.setNegativeClickListener(v -> dismissThenRunStrict(noButtonListener, v));
		dialog.setPositiveClickListener(v -> dismissRunIfSet(yesButtonListener, isFinishAfterDialogClosed, context, v));
		dialog.show();
	}

	public static void showDialogWithDefault(String title, String message, String noButtonTitle, Context context, View.OnClickListener noButtonListener, boolean isShowCustomButton, boolean isFinishAfterDialogClosed) {
		showCustomDialog(title, message, noButtonTitle, context, noButtonListener, null, isShowCustomButton, isFinishAfterDialogClosed);
	}

	public static void showConfirmWithButtons(Context context, String message, String noText, String yesText, View.OnClickListener negativeHandler, View.OnClickListener positiveHandler) {
		// No title is passed, so showBuilderDialog uses the default title resource with type 4.
		showFullWithTitles(null, message, context, false, noText, yesText, negativeHandler, positiveHandler);
	}

	public static void showTitleOnly(String message, Context context) {
		showWithMessage(null, message, context);
	}

	public static void showWithMessage(String title, String message, Context context) {
		showWithFlag(title, message, context, false);
	}

	public static void showWithFlag(String title, String message, Context context, boolean isFinishAfterDialogClosed) {
		showWithListener(title, message, context, isFinishAfterDialogClosed, null);
	}

	public static void showWithListener(String title, String message, Context context, boolean isFinishAfterDialogClosed, View.OnClickListener positiveHandler) {
		// The chain from showTitleOnly ends here with no button texts and no negative handler, so
		// the builder takes its single-button path.
		showFullWithTitles(title, message, context, isFinishAfterDialogClosed, null, null, null, positiveHandler);
	}

	public static void showFullWithTitles(String title, String message, Context context, boolean isFinishAfterDialogClosed, String noText, String yesText, View.OnClickListener negativeHandler, View.OnClickListener positiveHandler) {
		showBuilderDialog(title, message, context, isFinishAfterDialogClosed, noText, yesText, 4, negativeHandler, positiveHandler);
	}
}

/*
 * Shows a status dialog whose header, icon and colours depend on a numeric type and on a
 * lite-version preference, with an optional seconds countdown in its footer. The layout is
 * inflated once by init(), triggered by whichever of setType or onCreate runs first. Every setter
 * that touches binding needs init() to have run, so setType has to come before them, as create()
 * does for type 4. startCountdown runs a Timer whose ticks are posted to handler, so the views are
 * changed on the thread that built the dialog. Each tick shows the count and lowers it; at zero
 * the footer fades out, and below zero the timer cancels itself.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.galvevik.sdk.core.model.PrefLibTV;

import app.binding.DetailScreenBinding;
import resources.AnimRes;
import app.resources.ColorRes;
import resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import android.text.Html;

import config.AppConfigManager;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class StatusDialog extends Dialog {

    private Context context;
    DetailScreenBinding binding;
    private String message;
    private String hotline;
    private String contactEmail;
    Timer timer;
    TimerTask timerTask;
    /**
     * Makes init() idempotent, so the second of setType and onCreate does nothing.
     */
    private boolean initialized = false;
    /**
     * Read only inside init(): values 1 to 4 pick a style, and any other value leaves the layout
     * defaults.
     */
    private int type = 0;
    private boolean liteVersion = false;
    /**
     * Lowered by each tick after it is shown, and never reset, so a second startCountdown without
     * setCountdown cancels at once.
     */
    int countdown = 5;

    // uiThread
    Handler handler = new Handler();

    /**
     * Called from the timer thread once countdown is negative; the fields are nulled so a later
     * startCountdown creates fresh ones.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void hideCountdownView() {
        binding.footer.setVisibility(View.GONE);
    }

    private void init() {
        if (initialized) return;

        initialized = true;
        // requestWindowFeature has to be called before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lite mode defaults to false when the preference is unset.
        liteVersion = PrefLibTV.getInstance(context).get("versionLite", Boolean.class, false);
        binding = DetailScreenBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        hotline = AppConfigManager.getInstance().getConfig().getHotline();
        contactEmail = AppConfigManager.getInstance().getConfig().getContactEmail();

        if (TextUtils.isEmpty(hotline)) {
            binding.closeButton.setVisibility(View.GONE);
        } else {
            // The hotline is inserted into a format string resource and rendered as HTML, so
            // markup in that resource is applied.
            binding.closeButton.setText(Html.fromHtml(context.getString(ResourceIds.hotline_format, hotline)));
        }

        if (TextUtils.isEmpty(contactEmail)) {
            binding.confirmButton.setVisibility(View.GONE);
        } else {
            binding.confirmButton.setText(Html.fromHtml(context.getString(ResourceIds.contact_email_format, contactEmail)));
        }

        // The help text shows only when both the hotline and the email buttons stay visible; an
        // empty value for either hides it.
        binding.helpText.setVisibility((binding.closeButton.getVisibility() == View.VISIBLE) && (binding.confirmButton.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);

        // The full version styles the header and icon by dialog type
        if (!liteVersion) {
            switch (type) {
                case 1:
                    binding.reference.setText(context.getString(ResourceIds.status_title));
                    binding.divider.setBackgroundResource(DrawableRes.bg_header_type1);
                    binding.image.setBackgroundResource(DrawableRes.bg_icon_type1);
                    setIconVisible(true);
                    break;
                case 2:
                    binding.reference.setText(context.getString(ResourceIds.status_title_type2));
                    binding.divider.setBackgroundResource(DrawableRes.bg_header_type2);
                    binding.image.setBackgroundResource(DrawableRes.bg_icon_type2);
                    setIconVisible(false);
                    break;
                case 3:
                    binding.reference.setText(context.getString(ResourceIds.status_title));
                    binding.divider.setBackgroundResource(DrawableRes.bg_header_type3);
                    binding.image.setBackgroundResource(DrawableRes.bg_icon_type3);
                    setIconVisible(true);
                    break;
                case 4:
                    // Only type 4 shows message, so setMessage must come before setType(4) or the
                    // header text is null.
                    binding.reference.setText(message);
                    binding.divider.setBackgroundResource(DrawableRes.bg_header_type4);
                    binding.image.setBackgroundResource(DrawableRes.bg_icon_type4);
                    setIconVisible(true);
                    break;
            }
        }

        // Lite mode recolours the text, hides the image and title, and indents the description;
        // type 4 still shows message, and every other type shows the generic title.
        if (liteVersion) {
            binding.divider.setBackgroundResource(DrawableRes.bg_header_lite);
            binding.reference.setTextColor(Color.BLACK);
            binding.secondaryButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.text_lite));
            binding.confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.text_lite));
            binding.cancelButton.setBackgroundResource(DrawableRes.bg_button_lite);
            binding.image.setVisibility(View.GONE);
            binding.title.setVisibility(View.GONE);
            // The cast requires the description's parent to be a FrameLayout, otherwise a
            // ClassCastException is thrown here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.description.getLayoutParams();
            layoutParams.setMarginStart((int) context.getResources().getDimension(DimenRes.margin_lite));
            layoutParams.setMarginEnd((int) context.getResources().getDimension(DimenRes.margin_lite));

            binding.description.setLayoutParams(layoutParams);
            if (type == 4) {
                binding.reference.setText(message);
            } else
                binding.reference.setText(context.getString(ResourceIds.status_title));

        }


        // This runs in both versions, after the type styling.
        showMerchantInfo();
    }

    /**
     * count > 0 shows the count message; zero or negative falls back to default_message. The message
     * is set before setType(4) because init() reads it there, and setSubtitle comes after because
     * binding exists only once init() has run.
     */
    public static StatusDialog create(Context context, int count, String tutorialSubTitle, String message) {
        StatusDialog dialog = new StatusDialog(context);
        String defaultMessage = context.getString(ResourceIds.default_message);

        // For example, count 3 formats count_message_format with 3, while count 0 uses
        // default_message.
        dialog.setMessage(count > 0 ? context.getString(ResourceIds.count_message_format, count) : defaultMessage);
        dialog.setType(4);
        dialog.setSubtitle(tutorialSubTitle);
        return dialog;
    }

    private void fadeOut() {
        Animation animation = AnimationUtils.loadAnimation(context, AnimRes.countdown_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The footer is set to GONE once the exit animation ends, so it stays hidden
                // afterwards.
                hideCountdownView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        binding.footer.startAnimation(animation);
    }

    private void showMerchantInfo() {
        String merchantInfo = PrefLibTV.getInstance(context).get("merchant_info", String.class);

        // A missing or empty merchant_info hides the amount view instead of showing blank text.
        if (TextUtils.isEmpty(merchantInfo)) {
            binding.amount.setVisibility(View.GONE);
        } else {
            binding.amount.setText(merchantInfo);
        }
    }

    public StatusDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void updateCountdown(int secondsLeft) {
        // At zero the heading is cleared and the footer fades, rather than the heading reading 0.
        if (secondsLeft == 0) {
            fadeOut();
            binding.heading.setText("");
        } else {
            // For example, secondsLeft 3 formats countdown_format with "3".
            binding.heading.setText(context.getString(ResourceIds.countdown_format, String.valueOf(secondsLeft)));
        }
    }

    /**
     * Overloads Dialog.setTitle; a String argument selects this method, which writes to
     * secondaryButton rather than the window title and needs binding to exist.
     */
    public void setTitle(String title) {
        binding.secondaryButton.setText(title);
    }

    public void setSubtitle(String subtitle) {
        binding.description.setText(subtitle);
    }

    public void setButtonsVisible(boolean visible) {
        if (visible) {
            binding.primaryButton.setVisibility(View.VISIBLE);
            binding.separator.setVisibility(View.VISIBLE);
        } else {
            binding.primaryButton.setVisibility(View.GONE);
            binding.separator.setVisibility(View.GONE);
        }
    }

    /**
     * Only the true case is handled; false leaves both views as they are.
     */
    public void showAlternateView(boolean visible) {
        if (visible) {
            binding.secondaryButton.setVisibility(View.GONE);
            binding.secondRow.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveButtonText(String title) {
        binding.primaryButton.setText(title);
    }

    public void setNegativeButtonText(String title) {
        binding.cancelButton.setText(title);
    }

    public void setPositiveClickListener(View.OnClickListener onClickListener) {
        binding.primaryButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does nothing if setType already inflated the layout.
        init();
    }

    public void setNegativeClickListener(View.OnClickListener onClickListener) {
        binding.cancelButton.setOnClickListener(onClickListener);
    }

    public void setTitleClickListener(View.OnClickListener onClickListener) {
        binding.secondaryButton.setOnClickListener(onClickListener);
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Once init() has run, later calls only store the type; the views keep the style chosen the
     * first time.
     */
    public void setType(int type) {
        this.type = type;
        init();
    }

    public void setIconVisible(boolean visible) {
        // Hides or shows the whole firstRow, not only the image.
        binding.firstRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void startCountdown() {

        binding.footer.setVisibility(View.VISIBLE);

        timerTask = new TimerTask() {

            private void tick() {
                // Post-decrement shows the current value and then lowers it: from 5 the heading
                // reads 5, 4, 3, 2, 1, then 0 clears it and fades the footer, and the next run
                // sees -1 and cancels.
                StatusDialog.this.updateCountdown(countdown--);
            }

            @Override
            public void run() {

                // This check runs on the timer thread, while the decrement happens later in the
                // posted tick.
                if (countdown < 0) {
                    cancelTimer();
                } else {
                    handler.post(() -> tick());
                }

            }
        };

        timer = new Timer();
        // The first tick comes after 300 ms, then one every second.
        timer.schedule(timerTask, 300, 1000);

    }
}

/*
 * Shows a looping animated hint inside a given LinearLayout, with the layout and the animation
 * chosen by a server type, a compact flag and the device family. The constructor inflates one
 * layout, binds the matching holder and adds the view to the container. start then measures the
 * screen, builds the animators once and runs the first cycle. Each cycle plays a main animator
 * and, from its end listener, a second animator whose end listener hides a view and calls
 * restartLoop. restartLoop detaches all listeners and starts the same cycle again on the same
 * animators, while stop detaches those listeners so no further cycle is chained, and removes the
 * view.
 */
package app.hint;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import app.binding.IconGridBinding;
import app.binding.SplashHolder;
import app.binding.StatusIconsBinding;
import app.binding.StatusIconsDividerBinding;

import app.resources.LayoutRes;

import app.util.BankServerConfig;
import app.util.DeviceUtils;

public class HintAnimator {
    /**
     * The inflated hint layout; it stays attached to container until removeHint.
     */
    private View hintView;
    private LinearLayout container;
    private int screenWidth;
    private int screenHeight;


    /**
     * Only the holder matching the constructor branch is bound and the rest stay null, so each
     * animate and show method must only run for its own type.
     */
    IconGridBinding audioHolder;
    StatusIconsBinding promoHolder;
    StatusIconsDividerBinding printHolder;
    /**
     * Duration in milliseconds of the main sweep for the audio and print hints; the promo and
     * splash hints use fixed durations instead.
     */
    int durationMs = 3000;
    boolean compact;
    private Activity activity;
    /**
     * Chooses the layout in the constructor and the animation both in start and in each loop
     * cycle.
     */
    BankServerConfig.ServerType hintType;
    /**
     * Horizontal distance in pixels, computed by animatePromo, from the centre of the first status
     * icon to the icon that slides.
     */
    private int offset;
    private ObjectAnimator mainAnimator;
    private ObjectAnimator trailAnimator;
    SplashHolder splashHolder;
    /**
     * Shared target value for the second animator, overwritten by whichever animate method start
     * calls.
     */
    private float translation;
    /**
     * The current cycle's task, replaced on each restart.
     */
    private AnimationTask loopTask;
    private ObjectAnimator slideAnimator;

    public HintAnimator(Activity activity, BankServerConfig.ServerType hintType, LinearLayout container, boolean compact) {
        this.hintType = hintType;
        this.compact = compact;
        this.container = container;

        // The P8 check comes first, so on that family the hint type is ignored and no holder is
        // bound.
        if (DeviceUtils.isP8Family()) {
            hintView = activity.getLayoutInflater().inflate(LayoutRes.hintLayoutP8, null, false);
        } else if (hintType == BankServerConfig.ServerType.AUDIO) {
            hintView = activity.getLayoutInflater().inflate(LayoutRes.hintLayoutAudio, null, false);
            audioHolder = IconGridBinding.bind(hintView);
        } else if (hintType == BankServerConfig.ServerType.PR01) {
            hintView = activity.getLayoutInflater().inflate(LayoutRes.hintLayoutPr01, null, false);
            printHolder = StatusIconsDividerBinding.bind(hintView);
        } else if (hintType == BankServerConfig.ServerType.SP01) {
            // The compact SP01 layout gets no holder, which leaves splashHolder null.
            hintView = activity.getLayoutInflater().inflate(compact ? LayoutRes.hintLayoutSp01Compact : LayoutRes.hintLayoutSp01, null, false);
            if (!compact) {
                splashHolder = SplashHolder.bind(hintView);
            }
        } else if (hintType == BankServerConfig.ServerType.SP02) {
            hintView = activity.getLayoutInflater().inflate(LayoutRes.hintLayoutSp02, null, false);

        } else {
            hintView = activity.getLayoutInflater().inflate(LayoutRes.hintLayoutDefault, null, true);
            promoHolder = StatusIconsBinding.bind(hintView);
        }
        // MATCH_PARENT on both axes makes the hint fill the container.
        container.addView(hintView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        this.activity = activity;
    }

    // Runs the next animation cycle directly on the calling thread.
    private void restartLoop() {

        // The previous task is cancelled and dropped before a new one is made, so only one task is
        // kept.
        if (loopTask != null) {
            loopTask.cancel(true);
            loopTask = null;
        }
        loopTask = new AnimationTask(this);
        // The call comes from the end listener of the previous cycle's last animator, so the next
        // cycle is set up from inside that callback.
        loopTask.doInBackground();

    }

    private void animateAudio() {
        // The icon sweeps from one screen width left of its place to one width right, e.g. -1080
        // to 1080 px on a 1080-px-wide screen; screenWidth must already be set by measureScreen.
        mainAnimator = ObjectAnimator.ofFloat(audioHolder.icon4, View.TRANSLATION_X, -screenWidth, screenWidth);
        mainAnimator.setDuration(durationMs);
        // 80 dp converted to pixels, e.g. 160 px at density 2.0; this is how far icon3 moves down.
        float pxOff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
        trailAnimator = ObjectAnimator.ofFloat(audioHolder.icon3, View.TRANSLATION_Y, pxOff);
        trailAnimator.setDuration(1200);
    }

    private void animatePromo() {
        // Pixels from the centre of statusIcon1 to the left edge of statusIcon4: with statusIcon4
        // at x 300 and statusIcon1 at x 40 with width 80, this gives 300 - (40 + 40) = 260, so
        // translation becomes -260.
        offset = (int) (promoHolder.statusIcon4.getX() - (promoHolder.statusIcon1.getX() + promoHolder.statusIcon1.getWidth() / 2));
        translation = -offset;
        mainAnimator = ObjectAnimator.ofFloat(promoHolder.statusIcon5, View.TRANSLATION_X, -screenWidth, screenWidth);
        mainAnimator.setDuration(3000);
        // With a single value, ofFloat animates from the current translationX to translation,
        // moving statusIcon4 left by offset pixels.
        slideAnimator = ObjectAnimator.ofFloat(promoHolder.statusIcon4, View.TRANSLATION_X, translation);
        slideAnimator.setDuration(2000);
    }

    private void animatePrint() {
        // -80 dp, e.g. -160 px at density 2.0, so statusIcon3 moves up.
        translation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -80, activity.getResources().getDisplayMetrics());
        mainAnimator = ObjectAnimator.ofFloat(printHolder.statusIcon4, View.TRANSLATION_X, -screenWidth, screenWidth);
        mainAnimator.setDuration(durationMs);

        trailAnimator = ObjectAnimator.ofFloat(printHolder.statusIcon3, View.TRANSLATION_Y, translation);
        trailAnimator.setDuration(800);
    }

    private void animateSplash() {
        // Compact SP01 has no splashHolder, so nothing is built.
        if (compact) return;
        translation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -80, activity.getResources().getDisplayMetrics());
        // Vertical sweep from one screen height above to one below, over 4000 ms.
        mainAnimator = ObjectAnimator.ofFloat(splashHolder.icon, View.TRANSLATION_Y, -screenHeight, screenHeight);
        mainAnimator.setDuration(4000);

        trailAnimator = ObjectAnimator.ofFloat(splashHolder.label, View.TRANSLATION_Y, translation);
        trailAnimator.setDuration(1000);
    }

    private void measureScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The display size in pixels is read once per start, and later cycles reuse the animators
        // built from it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private static class AnimationTask extends AsyncTask<String, String, String> {
        /**
         * The weak reference keeps a pending task from holding the animator, and through it the
         * activity, reachable.
         */
        WeakReference<HintAnimator> reference;

        AnimationTask(HintAnimator animator) {
            reference = new WeakReference<>(animator);
        }

        @Override
        protected String doInBackground(String... params) {
            // The cycle is skipped once the activity is gone or finishing, which ends the loop.
            if (reference != null && !reference.get().isActivityGone()) {
                // Listeners from the previous cycle are detached first; without this, each cycle
                // would add another listener to the reused main animator, and restartLoop would
                // fire more than once per cycle.
                reference.get().cancelAnimators();
                // Same dispatch as start, except that every type other than AUDIO, PR01 and SP01
                // goes to the promo hint.
                if (reference.get().hintType == BankServerConfig.ServerType.AUDIO) {
                    reference.get().showAudioHint();
                } else if (reference.get().hintType == BankServerConfig.ServerType.PR01) {
                    reference.get().showPrintHint();
                } else if (reference.get().hintType == BankServerConfig.ServerType.SP01) {
                    reference.get().showSplashHint();
                } else {
                    reference.get().showPromoHint();
                }
            }
            return null;
        }
    }

    private boolean isActivityGone() {
        // A null activity counts as gone.
        return activity == null || activity.isFinishing();
    }

    /**
     * Only detaches listeners: an animator that is running keeps running, but its end no longer
     * chains the next step.
     */
    private void cancelAnimators() {
        if (trailAnimator != null)
            trailAnimator.removeAllListeners();
        if (slideAnimator != null)
            slideAnimator.removeAllListeners();
        if (mainAnimator != null)
            mainAnimator.removeAllListeners();
    }

    private void showAudioHint() {
        // icon4 is shown before its sweep, while icon3 is shown only when the sweep ends and is
        // hidden again when its drop ends, giving 3000 + 1200 ms per cycle.
        audioHolder.icon4.setVisibility(View.VISIBLE);
        mainAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                audioHolder.icon3.setVisibility(View.VISIBLE);
                // The trail listener is added at every end of the main sweep, and the removal in
                // cancelAnimators at the next restart keeps it to one.
                trailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        audioHolder.icon3.setVisibility(View.INVISIBLE);
                        restartLoop();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                trailAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mainAnimator.start();
    }

    private void showPromoHint() {
        // Per cycle, statusIcon5 sweeps for 3000 ms, then caption1 and statusIcon4 are shown and
        // statusIcon4 slides for 2000 ms and is hidden; caption1 is never hidden here.
        promoHolder.statusIcon5.setVisibility(View.VISIBLE);
        mainAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                promoHolder.caption1.setVisibility(View.VISIBLE);
                promoHolder.statusIcon4.setVisibility(View.VISIBLE);
                slideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        promoHolder.statusIcon4.setVisibility(View.INVISIBLE);
                        restartLoop();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                slideAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mainAnimator.start();
    }

    private void showPrintHint() {
        printHolder.statusIcon4.setVisibility(View.VISIBLE);
        mainAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                printHolder.statusIcon3.setVisibility(View.VISIBLE);
                trailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE rather than INVISIBLE, so statusIcon3 also gives up its layout
                        // space, unlike icon3 in the audio hint.
                        printHolder.statusIcon3.setVisibility(View.GONE);
                        restartLoop();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                trailAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mainAnimator.start();
    }

    private void showSplashHint() {
        splashHolder.icon.setVisibility(View.VISIBLE);
        mainAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                splashHolder.label.setVisibility(View.VISIBLE);
                trailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The label is hidden with GONE after its 1000 ms move, following the 4000
                        // ms sweep of the icon.
                        splashHolder.label.setVisibility(View.GONE);
                        restartLoop();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                trailAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mainAnimator.start();
    }

    public void stop() {
        // Listeners are detached first so that no end callback chains a new cycle after the view
        // is removed.
        cancelAnimators();
        removeHint();
    }

    public void removeHint() {
        if (container != null && hintView != null) {
            container.removeView(hintView);
        }
    }

    public void start() {
        // The P8 hint has no holder to animate.
        if (compact || hintType == BankServerConfig.ServerType.SP02 || DeviceUtils.isP8Family()) return;
        // The screen size must be known before the animate methods build their animators.
        measureScreen();
        if (hintType == BankServerConfig.ServerType.AUDIO) {
            // Each type builds its animators before showing, because the show methods add
            // listeners to mainAnimator and start it.
            animateAudio();
            showAudioHint();
        } else if (hintType == BankServerConfig.ServerType.PR01) {
            animatePrint();
            showPrintHint();
        } else if (hintType == BankServerConfig.ServerType.SP01) {
            if (!compact) {
                animateSplash();
                showSplashHint();
            }
        } else {
            animatePromo();
            showPromoHint();
        }
    }
}

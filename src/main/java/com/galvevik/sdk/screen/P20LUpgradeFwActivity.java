/*
 * Runs a chip firmware upgrade on the terminal and closes with RESULT_OK or RESULT_CANCELED.
 * onCreate records the current main and child firmware versions, then calls startUpgrade.
 * startUpgrade picks the main and child package asset paths from the device model and serial
 * number, then reads both assets and hands them to terminal.startChipUpdate on a background
 * executor. UpgradeCallback receives stage, progress, error and completion events and posts every
 * view update to the UI thread. Any error code other than ChipStatusCodes.code01 arms a 10-second
 * timer that shows a retry dialog, whose buttons either rerun startUpgrade or finish with failure.
 */
package com.galvevik.sdk.screen;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import binding.UpgradeFwBinding;
import app.payment.SaveLogController;
import app.resources.ResourceIds;
import app.util.AppExecutors;
import app.util.DialogHelper;

import chip.ChipCallback;
import chip.ChipStatusCodes;

import api.PosApiBase;

import java.io.InputStream;
import java.util.Locale;

public class P20LUpgradeFwActivity extends AppCompatActivity {

    private UpgradeFwBinding binding;
    String tag = P20LUpgradeFwActivity.class.getSimpleName();
    private String mainFilePath;
    private String childFilePath;
    private PosApiBase terminal;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity. onDestroy sets it to null, which makes scheduleRetry do nothing
     * afterwards.
     */
    Handler handler = new Handler();

    /**
     * Starts at 1 and is logged before being incremented on each retry click, so the first retry
     * logs "retry 1".
     */
    private int retryCount = 1;
    private SaveLogController logger;
    /**
     * Filled in onCreate before the upgrade starts, and shown beside the new versions once the
     * final stage ends.
     */
    private String oldMainVersion = "";
    private String oldChildVersion = "";

    private void showRetryDialog() {
        logger.logAction("showRetry");
        String title = getString(ResourceIds.retryTitle);
        String msg = getString(ResourceIds.retryMessage);
        DialogHelper.showTitledDialog(title, msg, this,
                this::onRetryClicked, this::onFailClicked, true);
    }

    /**
     * Reruns startUpgrade, which recomputes the asset paths from the device model.
     */
    private void onRetryClicked(View view) {
        logger.logAction("retry " + retryCount++);
        startUpgrade();
    }

    private void onFailClicked(View view) {
        finishWithFailure();
    }

    /**
     * Removing pending callbacks first means a burst of error messages leaves at most one retry
     * dialog queued. That dialog shows 10_000 ms (10 s) after the latest error.
     */
    private void scheduleRetry() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::showRetryOnUiThread, 10_000);
        }
    }

    /**
     * An inner class, so it can reach the activity's views, logger and terminal. Callbacks may
     * arrive off the main thread, so each view update is wrapped in runOnUiThread.
     */
    class UpgradeCallback implements ChipCallback {

        private void onMainUpgradeDone() {
            showProgress(100);
        }

        private void onChildUpgradeDone() {
            showProgress(100);
        }

        private void showFinalResult(String result) {
            showResultVersion(result);
        }

        private static void closeWithSuccess(P20LUpgradeFwActivity activity) {
            activity.finishWithSuccess();
        }

        private static void closeWithFailure(P20LUpgradeFwActivity activity) {
            activity.finishWithFailure();
        }

        private void updateProgress(int percent) {
            showProgress(percent);
        }

        private void showMainHint() {
            showUpdateStatus(getString(ResourceIds.upgradingMain));
        }

        private void showChildHint() {
            showUpdateStatus(getString(ResourceIds.upgradingChild));
        }

        /**
         * Every message code is shown in the result text. Only codes other than
         * ChipStatusCodes.code01 arm the delayed retry dialog.
         */
        private void handleError(String code) {
            showResultVersion("error msg=" + code);
            if (!ChipStatusCodes.code01.equals(code)) {
                scheduleRetry();
            }
        }

        @Override
        public void onStageStart(byte step) {
            Log.d(tag, "upgradeDeviceStart() called with: b = [" + step + "]");
            // Stage 0 is the main firmware and stage 1 the child; any other value is only logged.
            if (step == 0) {
                runOnUiThread(this::showMainHint);
            } else if (step == 1) {
                runOnUiThread(this::showChildHint);
            }
        }

        @Override
        public void onStepResult(byte stage, int progress) {
            runOnUiThread(() -> updateProgress(progress));
        }

        @Override
        public void onTimings(long time, long time2, long time3) {
        }

        @Override
        public void onVersionCheck(boolean isMain, String prev, String next) {
            Log.d(tag, "showVersion() called with: mainFlag = [" + isMain + "], currentVersion = [" + prev + "], targetVersion = [" + next + "]");
        }

        @Override
        public void onStageDone(byte type, boolean result) {
            Log.d(tag, "isUpdate() called with: type = [" + type + "], isSuccess = [" + result + "]");
            logger.logAction("update type=" + (type == 0 ? "main" : "child") + " ->" + result);
            // Type 0 ends the main stage. Any other type is treated as the child, which is the
            // last stage, so only then are the new versions read and the screen closed.
            if (type == 0) {
                runOnUiThread(this::onMainUpgradeDone);
            } else {
                runOnUiThread(this::onChildUpgradeDone);
                // Report final version info
                String newMainVersion = terminal.getFirmwareVersions().getFirst();
                String newChildVersion = terminal.getFirmwareVersions().getSecond();
                String finalInfo = "Old main version : " + oldMainVersion +
                        "\nOld child version : " + oldChildVersion +
                        "\nNew main version : " + newMainVersion +
                        "\nNew child version : " + newChildVersion;
                // Posted before the finish call, so the before/after summary is set on the UI
                // thread ahead of closing.
                runOnUiThread(() -> showFinalResult(finalInfo));
                // The activity result follows only the final stage's success flag.
                if (result) {
                    runOnUiThread(() -> closeWithSuccess(P20LUpgradeFwActivity.this));
                } else {
                    runOnUiThread(() -> closeWithFailure(P20LUpgradeFwActivity.this));
                }
            }
        }

        @Override
        public void onMessage(String code) {
            runOnUiThread(() -> handleError(code));
        }

        @Override
        public void onElapsed(long duration) {
        }

    }

    /**
     * Paths are chosen by model name compared case-insensitively; for example, "p20lkh" selects
     * the P20LKH folder. An unmatched model leaves both paths as they were.
     */
    private void startUpgrade() {
        String deviceName = terminal.getDeviceModel().getFirst();
        logger.logAction("devicePN=" + deviceName);

        if ("P20L".equalsIgnoreCase(deviceName)) {
            // Terminals whose serial starts with "000024P4" take the P20L_480P firmware package.
            if (terminal.getSerialNumber().startsWith("000024P4")) {
                mainFilePath = "P20L_480P/pkg_p20lX_V01.00.03.R4778_0_0.dat";
                childFilePath = "P20L_480P/SubApp00_Release_V1.00.00.R4777__20220608_1407_NoPuk.sig";

            } else {
                mainFilePath = "P20L/pkg_p20lX_V01.00.02.R4778_0_0.dat";
                childFilePath = "P20L/SubApp00_Release_V1.00.00.R4777__20220608_1407_NoPuk.sig";
            }

        } else if ("P20LKH".equalsIgnoreCase(deviceName)) {
            mainFilePath = "P20LKH/pkg_p20lkh_V01.00.00.R4778_0_0.dat";
            childFilePath = "P20LKH/SubApp00_Release_V1.00.00.R4777__20220608_1407_NoPuk.sig";

        } else if ("P20LKHG".equalsIgnoreCase(deviceName)) {
            mainFilePath = "P20LKHG/pkg_p20lkhg_V01.00.00.R4778_0_0.dat";
            childFilePath = "P20LKHG/SubApp00_Release_V1.00.00.R4777__20220608_1407_NoPuk.sig";

        }

        logger.logAction("mainName=" + mainFilePath);
        // isEmpty is also true for null, so on a first run with an unknown model a dialog is shown
        // and no upgrade starts.
        if (TextUtils.isEmpty(mainFilePath)) {
            DialogHelper.showSimpleDialog(this,
                    getString(ResourceIds.firmwareNotFound), true);
            return;
        }

        // Asset reading and the chip update are kept off the main thread.
        AppExecutors.getInstance().getNetworkExecutor()
                .execute(this::runUpgradeInBackground);
    }

    private void showUpdateStatus(String hint) {
        Log.d(tag, "showHint() called with: hint = [" + hint + "]");
        logger.logAction("update: " + hint);
        // Shows the stage hint above a fixed footer line.
        binding.tvHint.setText(String.format("%s\n%s", hint,
                getString(ResourceIds.upgradeHintFooter)));
    }

    private void showProgress(int percent) {
        // For example, 45 becomes "45%"; %% writes a literal percent sign.
        binding.tvProgress.setText(String.format(Locale.getDefault(), "%d%%", percent));
    }

    private void showResultVersion(String version) {
        Log.d(tag, "showResultVersionUpgrade() called with: version = [" + version + "]");
        logger.logAction("result upgrade: " + version);
        binding.tvResult.setText(version);
    }

    /**
     * Both assets are read before startChipUpdate is called; if a read fails, null is passed in
     * that slot.
     */
    private void runUpgradeInBackground() {
        byte[] mainFile = readAssetFile(mainFilePath);
        byte[] childFile = readAssetFile(childFilePath);
        terminal.startChipUpdate(mainFile, childFile, new UpgradeCallback());
    }

    private void showRetryOnUiThread() {
        runOnUiThread(this::showRetryDialog);
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    private void finishWithFailure() {
        logger.logAction("UpgradeFail");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Sizes the buffer from available() and fills it with a single read. On any exception the
     * error is logged and null is returned.
     */
    public byte[] readAssetFile(String filename) {
        byte[] buffer = null;
        try (InputStream is = getResources().getAssets().open(filename)) {
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(String.format
                    ("error read file %s from Assets: %s", filename, e.getMessage()));
        }
        return buffer;
    }

    /**
     * super is not called, so the back key only logs and does not leave the screen during the
     * upgrade.
     */
    @Override
    public void onBackPressed() {
        logger.logAction("back pressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = UpgradeFwBinding.inflate(getLayoutInflater());
        // Preset so that any exit other than finishWithSuccess reports RESULT_CANCELED to the
        // caller.
        setResult(RESULT_CANCELED);
        setContentView(binding.getRoot());
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.tvTitle.setText(getString(ResourceIds.upgradeTitle));

        logger = SaveLogController.getInstance(getApplicationContext());
        logger.logAction("**Screen Upgrade FW P20L**");

        terminal = PosApiBase.getInstance(getApplicationContext());
        // Captured before startUpgrade, so the final summary can compare them with the versions
        // read after the child stage.
        oldMainVersion = terminal.getFirmwareVersions().getFirst();
        oldChildVersion = terminal.getFirmwareVersions().getSecond();

        startUpgrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued retry dialog so none is shown after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

package com.galvevik.sdk.screen;

import android.content.Intent;
import android.os.Bundle;

import app.resources.Startable;

import app.listener.LogListener;

/**
 * Operations the screen calls on its controller: start, continue, cancel or release the flow,
 * route activity results, pass on the user's answers, and write log lines.
 */
interface ScreenCallbacks extends Startable {
    int getCurrentStage();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void cancelFlow();

    void release();

    void retryReader();

    void saveNumSaleRemain(int numSaleRemain);

    void onScreenResumed();

    void acceptUpgradeFw();

    void continueFlow();

    void acceptUpdateConfig();

    void saveState(Bundle data);

    void saveLog(LogListener.LogType type, String message);

}

package com.galvevik.sdk.screen;

import android.content.Intent;
import android.os.Bundle;

import app.resources.Startable;

import app.listener.LogListener;

/**
 * Operations a screen exposes to start or cancel its flow, route activity results, and show
 * loading, errors and dialogs.
 */
interface ScreenCallbacks extends Startable {
    int getRequestCode();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void cancelFlow();

    void startFlow();

    void refreshView();

    void showErrorCode(int code);

    void goBack();

    void finishScreen();

    void showLoading();

    void hideLoading();

    void saveState(Bundle data);

    void showDialog(LogListener.LogType type, String message);

}

/*
 * Base dialog fragment that keeps the attached Context and the created Dialog and styles the
 * dialog as it is built. onCreateDialog removes the title, then applies the window animation and
 * the full-screen layout when those flags are true. It also tints the status bar when the colour
 * resource is above zero. setColorRes must be called before the dialog is created for the tint to
 * take effect.
 */
package app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.resources.ExtraResourceIds;

import java.util.Objects;

public class StyledDialogFragment extends DialogFragment {
    protected Context context;
    protected Dialog dialog;
    /**
     * -1 means no status-bar colour; any value not above zero is skipped in onCreateDialog.
     */
    protected int colorRes=-1;
    protected boolean fullScreen = true;
    protected boolean animated = true;
    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public void applyStatusBarColor(int color, Dialog dialog) {
        if (dialog.getWindow() != null) {
            // The window only paints the status bar colour once this flag is set.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog=super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(animated){
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = ExtraResourceIds.dialog_animation;
        }
        if(fullScreen){
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        }
        if(colorRes>0){
            applyStatusBarColor(ContextCompat.getColor(context,colorRes),dialog);
        }

        return dialog;
    }
}

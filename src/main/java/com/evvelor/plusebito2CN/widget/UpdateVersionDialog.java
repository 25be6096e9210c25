/*
 * Non-cancelable dialog that names the version held in Constant.serverBean in its title and
 * forwards OK to onClickOK and No to onClickNO of a single listener. Back and touches outside do
 * not close it, so one of the two buttons has to be pressed; with no listener set, both just close
 * it.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;

/**
 * Offers the newer app version the server named (Constant.serverBean): OK or No.
 */
public class UpdateVersionDialog extends DialogFragment {
    private OnClickOKListener onClickOKListener;

    public interface OnClickOKListener {
        void onClickOK();

        void onClickNO();
    }

    /**
     * One listener serves both buttons, so setting a new one replaces the handling of both.
     */
    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.onClickOKListener = onClickOKListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, so Back and touches outside are ignored for the dialog built here.
        setCancelable(false);
        // With no server answer stored, the title reads "New version " with nothing after it
        // instead of failing on null.
        String version = Constant.serverBean == null ? "" : Constant.serverBean.getVersion();
        return new AlertDialog.Builder(getActivity())
                .setTitle("New version " + version)
                .setMessage("A newer version of the app is available.")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onClickOKListener != null) {
                            onClickOKListener.onClickOK();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onClickOKListener != null) {
                            onClickOKListener.onClickNO();
                        }
                    }
                })
                .create();
    }
}

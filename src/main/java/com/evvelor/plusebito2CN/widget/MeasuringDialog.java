package com.evvelor.plusebito2CN.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvelor.plusebito2CN.R;

/**
 * Refuses a firmware update while the device is measuring; OK closes the update screen.
 */
public class MeasuringDialog extends DialogFragment {
    private OnClickOKListener onClickOKListener;

    public interface OnClickOKListener {
        void onClickOK();
    }

    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.onClickOKListener = onClickOKListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Measuring")
                .setMessage("The device is recording. Stop the recording before updating its firmware.")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onClickOKListener != null) {
                            onClickOKListener.onClickOK();
                        }
                    }
                })
                .create();
    }
}

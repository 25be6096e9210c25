package com.evvelor.plusebito2CN.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvelor.plusebito2CN.R;

/**
 * Refuses a firmware update while the battery is under 30 %; OK closes the update screen.
 */
public class LowPowerDialog extends DialogFragment {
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
                .setTitle("Battery low")
                .setMessage("Charge the device to 30 % or more before updating its firmware.")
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

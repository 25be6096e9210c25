/*
 * Confirmation dialog for a factory reset: OK calls the listener set through setOnClickOKListener,
 * while Cancel, or OK with no listener set, just closes the dialog. The reset itself has to be
 * started by that listener.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvelor.plusebito2CN.R;

/**
 * Asks before a factory reset; OK sends it.
 */
public class FactoryResetDialog extends DialogFragment {
    /**
     * A plain field, so when the system recreates the fragment the new instance has no listener
     * until one is set again.
     */
    private OnClickOKListener onClickOKListener;

    public interface OnClickOKListener {
        void onClick();
    }

    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.onClickOKListener = onClickOKListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Factory reset")
                .setMessage("All recordings and settings on the device will be erased.")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onClickOKListener != null) {
                            onClickOKListener.onClick();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}

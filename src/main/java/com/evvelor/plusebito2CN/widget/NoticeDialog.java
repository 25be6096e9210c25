/*
 * Package-private base for notice dialogs: subclasses supply title() and message(), and
 * onCreateDialog builds an alert with those texts and a single OK button that calls the listener
 * if one is set. There is no negative button.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvelor.plusebito2CN.R;

/**
 * A notice with an OK button that tells its listener; the subclasses give the text.
 */
abstract class NoticeDialog extends DialogFragment {
    private OnClickOKListener onClickOKListener;

    public interface OnClickOKListener {
        void onClickOK();
    }

    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.onClickOKListener = onClickOKListener;
    }

    /**
     * Read once each time the dialog is built; being package-private, these two can be overridden
     * only by classes in this package.
     */
    abstract String title();

    abstract String message();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title())
                .setMessage(message())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, OK just closes the dialog.
                        if (onClickOKListener != null) {
                            onClickOKListener.onClickOK();
                        }
                    }
                })
                .create();
    }
}

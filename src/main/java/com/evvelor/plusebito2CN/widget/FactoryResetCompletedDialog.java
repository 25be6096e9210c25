/*
 * Support-library dialog fragment with a fixed title and message and one OK button; OK has no
 * listener, so pressing it only closes the dialog.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvelor.plusebito2CN.R;

/**
 * Says that the factory reset is done.
 */
public class FactoryResetCompletedDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Factory reset")
                .setMessage("The device was reset to its factory settings.")
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}

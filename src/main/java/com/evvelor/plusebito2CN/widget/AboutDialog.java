/*
 * Dialog fragment that shows the about layout stretched to fill the whole window.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evvelor.plusebito2CN.R;

public class AboutDialog extends DialogFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own size parameters are ignored; the
        // window size set below decides the dialog's size.
        View view = inflater.inflate(R.layout.dialog_about, null);

        if (getDialog().getWindow() != null) {
            // Lets the device lock normally while this dialog is visible with the screen on.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setLayout(width, height);
        }


        return view;

    }
}

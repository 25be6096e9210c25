/*
 * Holds at most one ProgressDialog in a static field: show dismisses any earlier one before
 * creating a new, non-cancelable one, and cancel dismisses it on the main thread, posting there
 * when called from another thread. isShowing reports whether the held dialog is on screen.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvelor.plusebito2CN.R;

/**
 * The app's one "loading" dialog. cancel() may be called from any thread and when nothing shows.
 */
public class JProgressDialog {
    private static ProgressDialog dialog;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context) {
        cancelNow();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        // Back does not close it; it stays until cancel() or the next show().
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void cancel() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelNow();
        } else {
            // Off the main thread the dismissal is queued, so isShowing can still report true
            // until the posted task runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelNow();
                }
            });
        }
    }

    private static void cancelNow() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window it belonged to is gone already
            }
            // Clearing the field after the try means even a failed dismiss leaves nothing for the
            // next show or isShowing to find.
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}

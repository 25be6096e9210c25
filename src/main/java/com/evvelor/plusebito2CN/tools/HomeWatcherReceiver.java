/*
 * Does nothing but log: it reacts only to ACTION_CLOSE_SYSTEM_DIALOGS and ignores every other
 * action.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvelor.plusebito2CN.utils.SuperLogUtils;

/**
 * Logs the home and recent-apps keys (ACTION_CLOSE_SYSTEM_DIALOGS).
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            // If the extra is absent, string concatenation logs the word "null".
            SuperLogUtils.d("system dialogs closed: " + intent.getStringExtra("reason"));
        }
    }
}

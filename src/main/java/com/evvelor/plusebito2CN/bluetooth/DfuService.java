package com.evvelor.plusebito2CN.bluetooth;

import android.app.Activity;

import com.evvelor.plusebito2CN.activity.DFUActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The app's Nordic DFU service; its notification opens DFUActivity.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DFUActivity.class;
    }
}

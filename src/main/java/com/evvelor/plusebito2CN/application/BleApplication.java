/*
 * At process start it initialises xUtils, builds the DaoConfig for o2.db, binds BleService and, on
 * Android 8 and later, creates the DFU notification channel. mBle is set when the binding connects
 * and set back to null when the service disconnects. Because of this, getIBle can return null
 * right after start or after the service is lost, and callers check it.
 */
package com.evvelor.plusebito2CN.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Starts xUtils and the BLE service, creates the firmware update's notification channel; holds the
 * database settings and the service's IBle.
 */
public class BleApplication extends Application {
    private DbManager.DaoConfig daoConfig;
    private IBle mBle;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BleService.LocalBinder, so this works only while the service
            // runs in this process.
            mBle = ((BleService.LocalBinder) service).getService().getBle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBle = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        daoConfig = new DbManager.DaoConfig()
                .setDbName("o2.db")
                .setDbVersion(1)
                .setAllowTransaction(true);
        bindService(new Intent(this, BleService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android 8 on, so earlier versions skip this
            // call.
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public IBle getIBle() {
        return mBle;
    }
}

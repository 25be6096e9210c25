package com.evvelor.plusebito2CN.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers the receiver that posts NetWorkEvent when the network comes or goes.
 */
public class RegisterReceiverUtils {
    private static BroadcastReceiver receiver;

    public static void registerConnectionChangeReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new NetWorkEvent(NetWorkUtils.isNetWorkAvailable(context)));
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterConnectionChangeReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}

/*
 * Keeps one connectivity receiver per Context in a static map, so a screen is registered at most
 * once and is later unregistered with the same instance. Each connectivity change posts a
 * NetWorkEvent on the default EventBus carrying whether the network is available. Register and
 * unregister must be paired with the same Context.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers, for a screen, the receiver that posts NetWorkEvent when the network comes or goes.
 */
public class RegisterReceiverUtils {
    /**
     * Keyed by the Context passed in; the map holds that Context until
     * unregisterConnectionChangeReceiver removes its entry.
     */
    private static final Map<Context, BroadcastReceiver> receivers = new HashMap<>();

    public static void registerConnectionChangeReceiver(Context context) {
        // A second registration for the same Context returns here, so one Context never gets two
        // receivers and two events per change.
        if (receivers.containsKey(context)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new NetWorkEvent(NetWorkUtils.isNetWorkAvailable(context)));
            }
        };
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterConnectionChangeReceiver(Context context) {
        // Removing first means an unregister with no registration, or a repeated one, does nothing
        // instead of reaching unregisterReceiver, which throws for a receiver it does not know.
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}

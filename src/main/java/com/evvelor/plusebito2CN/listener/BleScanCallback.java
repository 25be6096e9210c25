/*
 * Receives Bluetooth events: a found device, a device whose services were discovered, and whether
 * a connection succeeded.
 */
package com.evvelor.plusebito2CN.listener;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback {

    void onDeviceFound(BluetoothDevice device);

    void onServiceDiscovered(BluetoothDevice device);

    void onConnectEvent(boolean success);


}

package com.landatia.sdk.ble;

import java.util.UUID;

/**
 * What the app asks of the BLE layer. Every answer comes back as a broadcast of BleService.
 */
public interface IBle {
    void startScan();

    void stopScan();

    boolean adapterEnabled();

    boolean requestConnect(String address);

    void disconnect(String address);

    /** The discovered service of a connected device, or null. */
    BleGattService getService(String address, UUID uuid);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);
}

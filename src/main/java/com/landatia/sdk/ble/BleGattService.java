/*
 * Wraps a discovered Android GATT service so that callers can look up its characteristics by UUID.
 */
package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * A discovered GATT service.
 */
public class BleGattService {
    private final BluetoothGattService mService;

    public BleGattService(BluetoothGattService service) {
        mService = service;
    }

    public BleGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic c = mService.getCharacteristic(uuid);
        // Each call builds a fresh wrapper, so a value set on one wrapper is not seen by another;
        // it gives null when the UUID is absent.
        return c == null ? null : new BleGattCharacteristic(c);
    }
}

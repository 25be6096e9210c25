package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * A characteristic of a discovered service; the value set here is what the next write request
 * sends (it is copied when the request is made).
 */
public class BleGattCharacteristic {
    private final BluetoothGattCharacteristic mCharacteristic;
    private byte[] mValue;

    public BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        mCharacteristic = characteristic;
    }

    public UUID getUuid() {
        return mCharacteristic.getUuid();
    }

    public void setValue(byte[] value) {
        mValue = value;
    }

    public byte[] getValue() {
        return mValue;
    }

    BluetoothGattCharacteristic getGattCharacteristic() {
        return mCharacteristic;
    }
}

/*
 * Runs Android BLE operations for clients bound in the same process and reports every outcome as a
 * broadcast intent. A client binds, gets the IBle through LocalBinder and getBle, and calls scan,
 * connect, notification and write requests. The answers arrive in the scan and GATT callbacks, and
 * broadcast turns each one into an intent. Connections are kept by address in mGatts.
 * Characteristic and descriptor writes from every connection share one queue, which nextWrite and
 * writeDone drain one write at a time. A client first calls requestConnect, waits for
 * service_discovered, and only then calls getService and the notification or write requests.
 */
package com.landatia.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * The BLE layer: scans, connects, discovers, writes and listens over Android's Bluetooth API and
 * broadcasts every event as com.landatia.sdk.ble.* with the extras DEVICE, ADDRESS, NAME and VALUE.
 */
public class BleService extends Service {
    /**
     * REQUEST_FAILED covers write and notification requests that could not be queued, started or
     * completed. NOT_SUPPORTED means service discovery failed, and NO_BT_ADAPTER means the phone
     * has no Bluetooth adapter.
     */
    public static final String BLE_DEVICE_FOUND = "com.landatia.sdk.ble.device_found";
    public static final String BLE_GATT_CONNECTED = "com.landatia.sdk.ble.gatt_connected";
    public static final String BLE_GATT_DISCONNECTED = "com.landatia.sdk.ble.gatt_disconnected";
    public static final String BLE_SERVICE_DISCOVERED = "com.landatia.sdk.ble.service_discovered";
    public static final String BLE_CHARACTERISTIC_READ = "com.landatia.sdk.ble.characteristic_read";
    public static final String BLE_CHARACTERISTIC_CHANGED = "com.landatia.sdk.ble.characteristic_changed";
    public static final String BLE_CHARACTERISTIC_WRITE = "com.landatia.sdk.ble.characteristic_write";
    public static final String BLE_CHARACTERISTIC_NOTIFICATION = "com.landatia.sdk.ble.characteristic_notification";
    public static final String BLE_REQUEST_FAILED = "com.landatia.sdk.ble.request_failed";
    public static final String BLE_NOT_SUPPORTED = "com.landatia.sdk.ble.not_supported";
    public static final String BLE_NO_BT_ADAPTER = "com.landatia.sdk.ble.no_bt_adapter";
    /**
     * The standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peripheral to send notifications.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mAdapter;
    /**
     * Holds one open GATT per device address. requestConnect fills it and the disconnect callback
     * empties it. Access is synchronized because GATT callbacks may run on another thread than the
     * callers.
     */
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    /** Characteristic and descriptor writes wait here while one is in flight: GATT takes one at a time. */
    private final Queue<Object[]> mWrites = new ArrayDeque<>();
    /**
     * Is true from the moment nextWrite hands a write to GATT until writeDone runs. It is only
     * read or changed under the mWrites lock.
     */
    private boolean mWriting;

    /**
     * Lets a bound client reach the service object directly, and through getBle the IBle
     * implementation.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * Lists all eleven action constants, so a receiver registered with this filter gets every
     * event the service sends.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{BLE_DEVICE_FOUND, BLE_GATT_CONNECTED, BLE_GATT_DISCONNECTED,
                BLE_SERVICE_DISCOVERED, BLE_CHARACTERISTIC_READ, BLE_CHARACTERISTIC_CHANGED,
                BLE_CHARACTERISTIC_WRITE, BLE_CHARACTERISTIC_NOTIFICATION, BLE_REQUEST_FAILED,
                BLE_NOT_SUPPORTED, BLE_NO_BT_ADAPTER}) {
            filter.addAction(action);
        }
        return filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, mAdapter stays null. The scan, adapter and connect methods check for
        // null, and no connection can ever enter mGatts.
        if (mAdapter == null) {
            broadcast(BLE_NO_BT_ADAPTER, null, null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public IBle getBle() {
        return mBle;
    }

    /**
     * Extras are added only when present. For example, BLE_NO_BT_ADAPTER carries none, and only
     * read and changed events carry VALUE.
     */
    private void broadcast(String action, BluetoothDevice device, byte[] value) {
        Intent intent = new Intent(action);
        if (device != null) {
            intent.putExtra("DEVICE", device);
            intent.putExtra("ADDRESS", device.getAddress());
            intent.putExtra("NAME", device.getName());
        }
        if (value != null) {
            intent.putExtra("VALUE", value);
        }
        sendBroadcast(intent);
    }

    /**
     * Reports only the device; the RSSI and scan record are dropped. Each advertisement heard can
     * broadcast the same device again.
     */
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            broadcast(BLE_DEVICE_FOUND, device, null);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(BLE_GATT_CONNECTED, gatt.getDevice(), null);
                // Discovery is started right after connecting, and its result comes back as
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (mGatts) {
                    mGatts.remove(gatt.getDevice().getAddress());
                }
                // A write in flight on a dropped link gets no callback. Without this reset,
                // mWriting would stay true and nextWrite would return early for every later write.
                // The queue is shared, so writes queued for any connection are dropped.
                synchronized (mWrites) {
                    mWrites.clear();
                    mWriting = false;
                }
                // Closing releases the GATT client. Connection states other than connected and
                // disconnected are ignored.
                gatt.close();
                broadcast(BLE_GATT_DISCONNECTED, gatt.getDevice(), null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(BLE_SERVICE_DISCOVERED, gatt.getDevice(), null);
            } else {
                // A failed discovery is reported as BLE_NOT_SUPPORTED rather than as a request
                // failure.
                broadcast(BLE_NOT_SUPPORTED, gatt.getDevice(), null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcast(BLE_CHARACTERISTIC_READ, gatt.getDevice(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast(BLE_CHARACTERISTIC_CHANGED, gatt.getDevice(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Success or not, writeDone frees the single write slot so the queue moves on.
            writeDone(status == BluetoothGatt.GATT_SUCCESS ? BLE_CHARACTERISTIC_WRITE : BLE_REQUEST_FAILED, gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The only descriptor writes queued are CCC enables, so a successful one means
            // notifications are switched on.
            writeDone(status == BluetoothGatt.GATT_SUCCESS ? BLE_CHARACTERISTIC_NOTIFICATION : BLE_REQUEST_FAILED, gatt);
        }
    };

    private BluetoothGatt gatt(String address) {
        synchronized (mGatts) {
            // Gives null for a null or unknown address, and callers treat that as not connected.
            return address == null ? null : mGatts.get(address);
        }
    }

    private void nextWrite() {
        Object[] write;
        synchronized (mWrites) {
            // Returns if a write is already in flight, so at most one GATT write is outstanding at
            // a time.
            if (mWriting || mWrites.isEmpty()) {
                return;
            }
            write = mWrites.poll();
            // The flag is set under the same lock as the poll, so two threads cannot both start a
            // write. The GATT call itself happens outside the lock.
            mWriting = true;
        }
        BluetoothGatt gatt = (BluetoothGatt) write[0];
        boolean started;
        if (write[1] instanceof BluetoothGattDescriptor) {
            BluetoothGattDescriptor d = (BluetoothGattDescriptor) write[1];
            // The value is set only now, because several queued entries may share one
            // characteristic object. For example, writes of A then B to the same characteristic
            // each carry their own copy, and each copy is applied just before its own write.
            d.setValue((byte[]) write[2]);
            started = gatt.writeDescriptor(d);
        } else {
            BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) write[1];
            c.setValue((byte[]) write[2]);
            started = gatt.writeCharacteristic(c);
        }
        // When GATT refuses to start a write, no callback will follow. Failure is reported here
        // and the queue advances through writeDone.
        if (!started) {
            writeDone(BLE_REQUEST_FAILED, gatt);
        }
    }

    /** Reports the write in flight as done (action) and starts the next one. */
    private void writeDone(String action, BluetoothGatt gatt) {
        // The result is broadcast before the slot is freed. Then nextWrite starts the next queued
        // write, if any.
        broadcast(action, gatt.getDevice(), null);
        synchronized (mWrites) {
            mWriting = false;
        }
        nextWrite();
    }

    private final IBle mBle = new IBle() {
        @Override
        public void startScan() {
            if (mAdapter != null) {
                mAdapter.startLeScan(mScanCallback);
            }
        }

        @Override
        public void stopScan() {
            if (mAdapter != null) {
                mAdapter.stopLeScan(mScanCallback);
            }
        }

        @Override
        public boolean adapterEnabled() {
            return mAdapter != null && mAdapter.isEnabled();
        }

        @Override
        public boolean requestConnect(String address) {
            if (mAdapter == null || address == null) {
                return false;
            }
            // A new connection to the same address first closes the previous GATT, so mGatts holds
            // at most one per address.
            BluetoothGatt old = gatt(address);
            if (old != null) {
                old.close();
            }
            BluetoothDevice device = mAdapter.getRemoteDevice(address);
            // Passing false for autoConnect makes a direct connection attempt. The outcome arrives
            // later as a connected or disconnected broadcast.
            BluetoothGatt gatt = device.connectGatt(BleService.this, false, mGattCallback);
            if (gatt == null) {
                return false;
            }
            synchronized (mGatts) {
                mGatts.put(address, gatt);
            }
            // True means only that the attempt started.
            return true;
        }

        @Override
        public void disconnect(String address) {
            BluetoothGatt gatt = gatt(address);
            if (gatt != null) {
                // Only asks to disconnect. The cleanup and the broadcast happen in
                // onConnectionStateChange once the link is down.
                gatt.disconnect();
            }
        }

        @Override
        public BleGattService getService(String address, UUID uuid) {
            BluetoothGatt gatt = gatt(address);
            // Gives null when the device is not connected or the UUID was not among the discovered
            // services.
            BluetoothGattService service = gatt == null ? null : gatt.getService(uuid);
            return service == null ? null : new BleGattService(service);
        }

        @Override
        public boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
            BluetoothGatt gatt = gatt(address);
            // Notifications are enabled locally first. A failure is reported both by the return
            // value and by a BLE_REQUEST_FAILED broadcast, without a device when the address is
            // unknown.
            if (gatt == null || !gatt.setCharacteristicNotification(characteristic.getGattCharacteristic(), true)) {
                broadcast(BLE_REQUEST_FAILED, gatt == null ? null : gatt.getDevice(), null);
                return false;
            }
            // The peripheral also needs its CCC descriptor written. A characteristic without one
            // cannot be subscribed.
            BluetoothGattDescriptor descriptor = characteristic.getGattCharacteristic().getDescriptor(CCC);
            if (descriptor == null) {
                broadcast(BLE_REQUEST_FAILED, gatt.getDevice(), null);
                return false;
            }
            synchronized (mWrites) {
                // The descriptor write goes through the shared queue, because GATT accepts only
                // one write at a time.
                mWrites.add(new Object[]{gatt, descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE});
            }
            nextWrite();
            return true;
        }

        @Override
        public boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
            BluetoothGatt gatt = gatt(address);
            byte[] value = characteristic.getValue();
            // A characteristic whose value was never set has nothing to send and counts as a
            // failed request.
            if (gatt == null || value == null) {
                broadcast(BLE_REQUEST_FAILED, gatt == null ? null : gatt.getDevice(), null);
                return false;
            }
            LogUtils.d("write " + remark);
            synchronized (mWrites) {
                // The value is cloned, so later setValue calls on the wrapper do not change a
                // write that is already queued.
                mWrites.add(new Object[]{gatt, characteristic.getGattCharacteristic(), value.clone()});
            }
            nextWrite();
            return true;
        }
    };
}

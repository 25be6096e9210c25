package com.evvelor.plusebito2CN.bluetooth;

import java.util.UUID;

/**
 * The oximeter's GATT service: the device notifies its answers on READ and takes requests on WRITE.
 */
public class BTConstant {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID READ = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
}

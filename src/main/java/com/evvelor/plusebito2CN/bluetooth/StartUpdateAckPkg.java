package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to StartUpdatePkg: cmd 0 when the device is ready for the image.
 */
public class StartUpdateAckPkg extends AckPkg {

    public StartUpdateAckPkg(byte[] buf) {
        super(buf);
    }
}

package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to ParaSyncPkg: cmd 0 when the device took the parameters.
 */
public class ParaSyncAckPkg extends AckPkg {

    public ParaSyncAckPkg(byte[] buf) {
        super(buf);
    }
}

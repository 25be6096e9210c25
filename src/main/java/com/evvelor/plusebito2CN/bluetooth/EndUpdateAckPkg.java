package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to EndUpdatePkg: cmd 0 when the image checked out.
 */
public class EndUpdateAckPkg extends AckPkg {

    public EndUpdateAckPkg(byte[] buf) {
        super(buf);
    }
}

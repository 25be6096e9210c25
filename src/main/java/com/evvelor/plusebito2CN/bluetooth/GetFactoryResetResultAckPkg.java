package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to FactoryResetPkg: cmd 0 when the device was reset.
 */
public class GetFactoryResetResultAckPkg extends AckPkg {

    public GetFactoryResetResultAckPkg(byte[] buf) {
        super(buf);
    }
}

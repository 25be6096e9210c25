package com.evvelor.plusebito2CN.bluetooth;

/**
 * Clears the device's files and settings.
 */
public class FactoryResetPkg {
    private byte[] buf;

    public FactoryResetPkg() {
        buf = Frame.request(Frame.FACTORY_RESET, 0, new byte[0]);
    }

    public byte[] getBuf() {
        return buf;
    }
}

package com.evvelor.plusebito2CN.bluetooth;

/**
 * Ends a firmware update; the device checks the image and restarts.
 */
public class EndUpdatePkg {
    private byte[] buf;

    public EndUpdatePkg() {
        buf = Frame.request(Frame.END_UPDATE, 0, new byte[0]);
    }

    public byte[] getBuf() {
        return buf;
    }
}

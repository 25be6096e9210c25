package com.evvelor.plusebito2CN.bluetooth;

/**
 * Asks the device for its info text (model, versions, settings, file list).
 */
public class GetInfoPkg {
    private byte[] buf;

    public GetInfoPkg() {
        buf = Frame.request(Frame.GET_INFO, 0, new byte[0]);
    }

    public byte[] getBuf() {
        return buf;
    }
}

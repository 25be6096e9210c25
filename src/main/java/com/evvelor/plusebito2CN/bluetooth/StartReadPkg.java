package com.evvelor.plusebito2CN.bluetooth;

/**
 * Opens a file of the device for reading; the answer gives its size.
 */
public class StartReadPkg {
    private byte[] buf;

    public StartReadPkg(String fileName) {
        buf = Frame.request(Frame.START_READ, 0, fileName.getBytes());
    }

    public byte[] getBuf() {
        return buf;
    }
}

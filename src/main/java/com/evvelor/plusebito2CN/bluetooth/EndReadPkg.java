/*
 * Builds the END_READ request frame once, in the constructor, with packet number 0 and no payload.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * Closes the file being read.
 */
public class EndReadPkg {
    private byte[] buf;

    public EndReadPkg() {
        buf = Frame.request(Frame.END_READ, 0, new byte[0]);
    }

    public byte[] getBuf() {
        return buf;
    }
}

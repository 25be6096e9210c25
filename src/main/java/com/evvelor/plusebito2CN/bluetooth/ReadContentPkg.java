package com.evvelor.plusebito2CN.bluetooth;

/**
 * Asks for the 512-byte packet pkgNum of the open file.
 */
public class ReadContentPkg {
    private byte[] buf;

    public ReadContentPkg(int pkgNum) {
        buf = Frame.request(Frame.READ_CONTENT, pkgNum, new byte[0]);
    }

    public byte[] getBuf() {
        return buf;
    }
}

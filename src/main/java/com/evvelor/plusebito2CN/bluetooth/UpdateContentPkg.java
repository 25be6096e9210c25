/*
 * Builds an UPDATE_CONTENT request through Frame.request; the constructor takes data first, but
 * the request takes the packet number first.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * One packet of a firmware image.
 */
public class UpdateContentPkg {
    private byte[] buf;

    public UpdateContentPkg(byte[] dataBuf, int pkgNum) {
        buf = Frame.request(Frame.UPDATE_CONTENT, pkgNum, dataBuf);
    }

    public byte[] getBuf() {
        return buf;
    }
}

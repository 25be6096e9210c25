package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to ReadContentPkg: the packet number and up to 512 bytes of the file.
 */
public class ReadContentAckPkg extends AckPkg {

    public ReadContentAckPkg(byte[] buf) {
        super(buf);
    }

    public int getPkgNum() {
        return pkgNum;
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }
}

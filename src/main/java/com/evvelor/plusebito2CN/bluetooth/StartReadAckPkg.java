package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to StartReadPkg: cmd 0 and the file's size, or a refusal.
 */
public class StartReadAckPkg extends AckPkg {

    public StartReadAckPkg(byte[] buf) {
        super(buf);
    }

    /** The file size (4 bytes, little-endian), -1 when the answer carries none. */
    public int getFileSize() {
        if (dataBuf == null || dataBuf.length < 4) {
            return -1;
        }
        return (dataBuf[0] & 0xff) | (dataBuf[1] & 0xff) << 8 | (dataBuf[2] & 0xff) << 16 | (dataBuf[3] & 0xff) << 24;
    }
}

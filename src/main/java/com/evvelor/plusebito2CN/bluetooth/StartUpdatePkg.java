/*
 * Builds a fixed twelve-byte command frame carrying a 32-bit file number, ending in a CRC8
 * computed while that last byte is still zero.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

public class StartUpdatePkg {
    private byte[] buf;

    public StartUpdatePkg(int fileNUm) {
        buf = new byte[12];
        buf[0] = (byte) 0xAA;
        buf[1] = (byte) 0x0d;
        buf[2] = (byte) 0xf2;
        buf[3] = (byte) 0x00;
        buf[4] = (byte) 0x00;
        buf[5] = (byte) 0x04;
        buf[6] = (byte) 0x00;
        // fileNUm goes in low byte first: 0x01020304 becomes 04 03 02 01.
        buf[7] = (byte) fileNUm;
        buf[8] = (byte) (fileNUm >> 8);
        buf[9] = (byte) (fileNUm >> 16);
        buf[10] = (byte) (fileNUm >> 24);
        buf[11] = (byte) CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}

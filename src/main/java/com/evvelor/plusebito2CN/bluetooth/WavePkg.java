/*
 * Builds a nine-byte frame whose one-byte payload is hzCMD, stamped with a sequence number shared
 * by every instance and ending in a CRC8.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

public class WavePkg {
    private static byte packageNumber = 0;
    private byte[] buf;

    public WavePkg(byte hzCMD) {
        buf = new byte[9];

        buf[0] = (byte) 0xAA;
        buf[1] = (byte) 0x1B;
        buf[2] = (byte) 0xE4;
        buf[3] = packageNumber;
        buf[4] = (byte) 0x00;
        // The length field is 9 - 8 = 1, counting the single payload byte at index 7.
        buf[5] = (byte) (buf.length - 8);
        buf[6] = (byte) ((buf.length - 8) >> 8);
        buf[7] = hzCMD;

        buf[buf.length - 1] = (byte) CRCUtils.calCRC8(buf);
        packageNumber++;
        // The counter runs 0 to 124, then wraps to 0.
        if (packageNumber >= 125) {
            packageNumber = 0;
        }
    }

    public byte[] getBuf() {
        return buf;
    }
}

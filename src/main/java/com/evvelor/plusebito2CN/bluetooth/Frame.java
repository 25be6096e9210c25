package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

/**
 * A request frame, as StartUpdatePkg and WavePkg build them: 0xAA, cmd, ~cmd, packet number
 * (2 bytes), payload length (2 bytes, little-endian), payload, CRC-8 over all but the last byte.
 * Command bytes of the requests that have no class of their own in the protocol's first files.
 */
class Frame {
    static final int GET_INFO = 0x14;
    static final int START_READ = 0x03;
    static final int READ_CONTENT = 0x04;
    static final int END_READ = 0x05;
    static final int PARA_SYNC = 0x16;
    static final int GET_INSTANT_PARA = 0x17;
    static final int FACTORY_RESET = 0x18;
    static final int UPDATE_CONTENT = 0x0e;
    static final int END_UPDATE = 0x0f;

    static byte[] request(int cmd, int pkgNo, byte[] payload) {
        byte[] buf = new byte[8 + payload.length];
        buf[0] = (byte) 0xAA;
        buf[1] = (byte) cmd;
        buf[2] = (byte) ~cmd;
        buf[3] = (byte) pkgNo;
        buf[4] = (byte) (pkgNo >> 8);
        buf[5] = (byte) payload.length;
        buf[6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, buf, 7, payload.length);
        buf[buf.length - 1] = CRCUtils.calCRC8(buf);
        return buf;
    }
}

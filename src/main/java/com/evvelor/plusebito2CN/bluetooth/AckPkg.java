package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.NumUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

/**
 * An answer frame, as UpdateContentAckPkg and WaveAckPkg read them: 0x55, cmd (0 when the device
 * accepts), its complement, packet number (bytes 3-4), payload length (bytes 5-6), payload, CRC-8.
 * cmd is kept even when the frame is refused; the payload only when every check passes.
 */
class AckPkg {
    protected byte cmd = (byte) 0xff;
    protected int pkgNum;
    protected byte[] dataBuf;

    AckPkg(byte[] buf) {
        if (buf == null || buf.length < 8 || buf[0] != 0x55) {
            SuperLogUtils.d(getClass().getSimpleName() + " head error");
            return;
        }
        cmd = buf[1];
        if ((byte) ~cmd != buf[2]) {
            SuperLogUtils.d(getClass().getSimpleName() + " cmd word error");
            return;
        }
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            SuperLogUtils.d(getClass().getSimpleName() + " CRC error");
            return;
        }
        int length = (buf[5] & 0xff) | (buf[6] & 0xff) << 8;
        if (length != buf.length - 8) {
            SuperLogUtils.d(getClass().getSimpleName() + " length error");
            return;
        }
        pkgNum = NumUtils.bbTos(buf[3], buf[4]);
        dataBuf = new byte[length];
        System.arraycopy(buf, 7, dataBuf, 0, length);
    }

    public byte getCmd() {
        return cmd;
    }
}

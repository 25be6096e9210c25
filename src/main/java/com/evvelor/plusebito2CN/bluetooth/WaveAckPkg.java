/*
 * Parses a variable-length reply carrying wave samples. After checking minimum length, header
 * byte, command bytes and CRC8, it reads a package number from bytes 3 and 4 and a payload length
 * from bytes 5 and 6. It then copies that many bytes from byte 7 on. Any failed check leaves
 * dataBuf null and waveLength 0.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.NumUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

public class WaveAckPkg {
    /**
     * Remains 0x01 when the frame is under seven bytes or has the wrong header, since cmd is only
     * overwritten after those checks.
     */
    private byte cmd = 0x01;
    private byte errCode = 0x00;
    private int waveLength;
    private byte[] dataBuf;
    private int packageNo;

    public WaveAckPkg(byte buf[]) {
        /*检测总数据长度*/
        if (buf.length < 7) {
            return;
        } else {
            /*检测包头*/
            if (buf[0] != 0x55) {
                SuperLogUtils.d("StartReadAckPkg head error");
                return;
            } else {
			    /*检测命令字*/
                cmd = buf[1];
                if (cmd != 0x00 || buf[2] != (byte) 0xFF) {
                    SuperLogUtils.d("StartReadAckPkg cmd word error");
                    return;
                } else {
				    /*检测CRC*/
                    if (buf[buf.length - 1] != CRCUtils.calCRC8(buf))
                        SuperLogUtils.d("StartReadAckPkg CRC error");
                    else {
                        packageNo = NumUtils.bbTos(buf[3], buf[4]);
                        // Unsigned little-endian: bytes 0x10 0x01 give 272.
                        int length = (buf[5] & 0xff) | (buf[6] & 0xff) << 8;
                        // A 20-byte frame accepts lengths up to 13; a larger value is logged and
                        // nothing is copied.
                        if (length > buf.length - 7) {
                            SuperLogUtils.d("StartReadAckPkg length error");
                        } else {
                            waveLength = length;
                            dataBuf = new byte[waveLength];
                            System.arraycopy(buf, 7, dataBuf, 0, waveLength);
                        }
                    }
                }
            }
        }
    }


    public byte getCmd() {

        return cmd;
    }


    public byte getErrCode() {
        return errCode;
    }

    public int getWaveLength() {
        return waveLength;
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }

    public int getPackageNo() {
        return packageNo;
    }
}

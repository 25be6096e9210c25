/*
 * Checks a twelve-byte reply in order: length, header byte, the two command bytes, then CRC8,
 * logging and stopping at the first failure. The outcome is only logged; the object keeps just
 * byte 1 as cmd.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

public class UpdateContentAckPkg {
    private byte cmd;
    /**
     * Begins at 0xfe and no code here assigns it.
     */
    private byte errCode = (byte) 0xfe;

    public UpdateContentAckPkg(byte buf[]) {
            /*检测总数据长度*/
        if (buf.length != 12) {
            SuperLogUtils.d("UpdateContentAckPkg length error");
            return;
        } else {
            /*检测包头*/
            if (buf[0] != 0x55) {
                SuperLogUtils.d("UpdateContentAckPkg head error");
                return;
            } else {
			    /*检测命令字*/
                cmd = buf[1];
                // cmd already holds byte 1 here, even when this check fails.
                if (cmd != 0x00 || buf[2] != (byte) 0xFF) {
                    SuperLogUtils.d("UpdateContentAckPkg cmd word error");
                    return;
                } else {
				    /*检测CRC*/
                    if (buf[buf.length - 1] != CRCUtils.calCRC8(buf))
                        SuperLogUtils.d("UpdateContentAckPkg CRC error");
                    return;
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
}

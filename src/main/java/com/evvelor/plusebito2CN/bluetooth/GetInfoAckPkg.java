package com.evvelor.plusebito2CN.bluetooth;

import java.nio.charset.StandardCharsets;

/**
 * Answer to GetInfoPkg: the device's info text (JSON).
 */
public class GetInfoAckPkg extends AckPkg {

    public GetInfoAckPkg(byte[] buf) {
        super(buf);
    }

    /** The info text, null when the frame was refused. */
    public String getDataBufStr() {
        if (cmd != 0 || dataBuf == null) {
            return null;
        }
        return new String(dataBuf, StandardCharsets.UTF_8).trim();
    }
}

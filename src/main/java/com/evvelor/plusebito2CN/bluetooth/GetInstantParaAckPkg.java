package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to GetInstantParaPkg: the live readings that ParaInstantData decodes.
 */
public class GetInstantParaAckPkg extends AckPkg {

    public GetInstantParaAckPkg(byte[] buf) {
        super(buf);
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }
}

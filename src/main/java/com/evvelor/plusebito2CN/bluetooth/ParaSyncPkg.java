package com.evvelor.plusebito2CN.bluetooth;

import org.json.JSONObject;

/**
 * Sets device parameters, given as JSON (SetTIME, SetMotor, SetOxiThr, SetPedtar).
 */
public class ParaSyncPkg {
    private byte[] buf;

    public ParaSyncPkg(JSONObject jsonObject) {
        buf = Frame.request(Frame.PARA_SYNC, 0, jsonObject.toString().getBytes());
    }

    public byte[] getBuf() {
        return buf;
    }
}

package com.evvelor.plusebito2CN.bluetooth;

/**
 * Asks for the live readings (SpO2, pulse, steps, battery, charging).
 */
public class GetInstantParaPkg {
    private byte[] buf;

    public GetInstantParaPkg() {
        buf = Frame.request(Frame.GET_INSTANT_PARA, 0, new byte[0]);
    }

    public byte[] getBuf() {
        return buf;
    }
}

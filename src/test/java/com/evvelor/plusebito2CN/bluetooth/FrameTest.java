package com.evvelor.plusebito2CN.bluetooth;

import static org.junit.Assert.assertEquals;

import com.evvelor.plusebito2CN.utils.CRCUtils;

import org.junit.Test;

public class FrameTest {

    @Test
    public void crcOfKnownFrame() {
        // CRC-8 (0x07) check value of "123456789" is 0xF4; calCRC8 leaves out the last byte
        byte[] frame = "123456789?".getBytes();
        assertEquals((byte) 0xF4, CRCUtils.calCRC8(frame));
        byte[] pkg = new StartUpdatePkg(0x01020304).getBuf();
        assertEquals(0x04, pkg[7]);
        assertEquals(CRCUtils.calCRC8(pkg), pkg[11]);
    }
}

/*
 * Decodes one five-byte measurement record into SpO2, heart rate, movement value, step value and a
 * vibrate flag; the class is Serializable with a fixed serialVersionUID.
 */
package com.evvelor.plusebito2CN.mesurement;

import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.io.Serializable;

public class O2Item implements Serializable{

    private static final long serialVersionUID = 7589723040177818699L;
    /**
     * SPO2
     */
    private byte mSPO2;
    /**
     * 心率
     */
    private int mHR;
    /**
     * 移动值
     */
    private byte mMovementValue;
    /**
     * 步数增加:
     * 10110111 -> bit7 =1  vibrate  running
     * 00110111 -> bit7 =0 non-vibrate non-running
     * 0-127 表示步幅：1表示0.1  127表示12.7
     */
    private byte mStepIncrement;
    /**
     * 震动标识
     */
    private boolean vibrate;


    /**
     * A buffer whose length is not O2ITEM_LEN only logs an error and leaves every field at zero or
     * false. Bytes 1–2 are a little-endian heart rate: 0x48, 0x00 gives 72. Byte 4 packs the
     * vibrate flag in bit 7 and the step value in bits 0–6, so 0xB7 gives step 55 and vibrate
     * true.
     */
    public O2Item(byte[] buf) {
        if(buf.length != MesurementConstant.O2ITEM_LEN){
            SuperLogUtils.d("O2ItemLength error!");
        }else {
            mSPO2 = buf[0];
            mHR = (buf[1] & 0xFF)|((buf[2]&0xFF)<<8);
            mMovementValue = buf[3];
            mStepIncrement = (byte) (buf[4] & 0x7F);
            vibrate = (buf[4] & 0x80) == 0 ? false:true;
        }
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    /**
     * mSPO2 is a signed byte, so values above 127 come back negative; mask the result with 0xFF to
     * get the unsigned value.
     */
    public byte getSPO2() {
        return mSPO2;
    }

    public void setSPO2(byte SPO2) {
        mSPO2 = SPO2;
    }

    public int getHR() {
        return mHR;
    }

    public void setHR(int HR) {
        mHR = HR;
    }


    public byte getMovementValue() {
        return mMovementValue;
    }

    public void setMovementValue(byte movementValue) {
        mMovementValue = movementValue;
    }

    public byte getStepIncrement() {
        return mStepIncrement;
    }

    public void setStepIncrement(byte stepIncrement) {
        mStepIncrement = stepIncrement;
    }

    public boolean isVibrate() {
        return vibrate;
    }

}

/*
 * Decodes one instant-reading packet into SpO2, heart rate, step count, battery and charging
 * values read from fixed offsets; the other members are plain accessors.
 */
package com.evvelor.plusebito2CN.mesurement;

public class ParaInstantData {
    private byte mSpO2Val;
    private int mHrVal;
    private int mStepsVal;
    private byte mBatteryVal;
    private byte mChargingState;

    /**
     * Needs at least 9 bytes: shorter arrays throw ArrayIndexOutOfBoundsException and extra bytes
     * are ignored. Multi-byte values are little-endian: bytes 1–2 form the heart rate and bytes
     * 3–6 the step count, so 0x10, 0x27, 0x00, 0x00 gives 10000 steps.
     */
    public ParaInstantData(byte[] buf){
        mSpO2Val = buf[0];
        mHrVal = (buf[1]&0xFF)|((buf[2]&0xFF)<<8);
        mStepsVal =(buf[3]&0xFF)|((buf[4]&0xFF)<<8)|((buf[5]&0xFF)<<16)|((buf[6]&0xFF)<<24);
        // Battery and charging state are kept as raw signed bytes with no scaling.
        mBatteryVal = buf[7];
        mChargingState = buf[8];
    }

    public byte getSpO2Val() {
        return mSpO2Val;
    }

    public void setSpO2Val(byte spO2Val) {
        mSpO2Val = spO2Val;
    }

    public int getHrVal() {
        return mHrVal;
    }

    public void setHrVal(int hrVal) {
        mHrVal = hrVal;
    }

    public int getStepsVal() {
        return mStepsVal;
    }

    public void setStepsVal(int stepsVal) {
        mStepsVal = stepsVal;
    }

    public byte getBatteryVal() {
        return mBatteryVal;
    }

    public void setBatteryVal(byte batteryVal) {
        mBatteryVal = batteryVal;
    }

    public byte getChargingState() {
        return mChargingState;
    }

    public void setChargingState(byte chargingState) {
        mChargingState = chargingState;
    }

    @Override
    public String toString() {
        return "ParaInstantData{" +
                "mSpO2Val=" + mSpO2Val +
                ", mHrVal=" + mHrVal +
                ", mStepsVal=" + mStepsVal +
                ", mBatteryVal=" + mBatteryVal +
                ", mChargingState=" + mChargingState +
                '}';
    }
}

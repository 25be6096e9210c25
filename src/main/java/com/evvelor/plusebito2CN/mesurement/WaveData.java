/*
 * Parses one live packet in this order: an SpO2 byte, a 16-bit little-endian heart rate, battery
 * and charging bytes, five reserved bytes, a declared sample count at bytes 10 and 11, then
 * two-byte samples from byte 12 decoded by NumUtils.bbTos. buf must hold at least 12 bytes.
 */
package com.evvelor.plusebito2CN.mesurement;

import com.evvelor.plusebito2CN.utils.NumUtils;

public class WaveData {
	private byte mSpO2Val;
	private short mHrVal;
	private byte mBatteryVal;
	private byte mChargingState;
	private byte[] mReserved;
	private short mWaveLength;
	private Float[] mWaveData;
	public WaveData(byte[] buf){
		mSpO2Val=buf[0];
		mHrVal=(short) (buf[1]&0xFF | (buf[2]&0xFF) <<8  );
		mBatteryVal=buf[3];
		mChargingState=buf[4];
		mReserved=new byte[5];
		System.arraycopy(buf, 5, mReserved, 0, mReserved.length);
		short declaredLength=(short) (buf[10]&0xFF | (buf[11]&0xFF) <<8  );
		// Clamps the count to the samples actually present and to at least 0: a declared 10 with a
		// 20-byte buffer gives min(10, 4) = 4.
		mWaveLength=(short) Math.max(0, Math.min(declaredLength, (buf.length-12)/2));
		mWaveData=new Float[mWaveLength];
		int j=12;
		for (int i = 0; i < mWaveLength; i++) {
			// Java evaluates arguments left to right, so bbTos gets buf[j] first and then buf[j +
			// 1].
			int tempVal = NumUtils.bbTos(buf[j++], buf[j++]);
			mWaveData[i]=(float) tempVal;
		}
		
		
	}
	
	public byte getSpO2Val() {
		return mSpO2Val;
	}

	public short getHrVal() {
		return mHrVal;
	}

	public byte getBatteryVal() {
		return mBatteryVal;
	}

	public byte getChargingState() {
		return mChargingState;
	}

	public byte[] getReserved() {
		return mReserved;
	}

	public short getWaveLength() {
		return mWaveLength;
	}

	
	public Float[] getWaveData() {
		return mWaveData;
	}

	
	
}

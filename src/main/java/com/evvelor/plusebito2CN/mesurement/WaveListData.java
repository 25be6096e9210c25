/*
 * Holds one SpO2 byte with a slice of waveform samples; getDatas, required by GeneralData, returns
 * the same array as getPieceWaveData, which the constructor stores without copying.
 */
package com.evvelor.plusebito2CN.mesurement;

import com.evvelor.plusebito2CN.element.GeneralData;

public class WaveListData implements GeneralData {

	private byte mSpo2;
	private Float[] mPieceWaveData;
	
	
	public WaveListData(byte spO2Val, Float[] mWaveData) {
		this.mSpo2 = spO2Val;
		this.mPieceWaveData = mWaveData;
	}


	public byte getSpo2() {
		return mSpo2;
	}

	public void setSpo2(byte mSpo2) {
		this.mSpo2 = mSpo2;
	}

	public Float[] getPieceWaveData() {
		return mPieceWaveData;
	}

	public void setPieceWaveData(Float[] mPieceWaveData) {
		this.mPieceWaveData = mPieceWaveData;
	}


	@Override
	public Float[] getDatas() {
		return mPieceWaveData;
	}

}

/*
 * Wraps a WaveData reference for delivery; the object is shared with the sender, and setWaveData
 * can swap it.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

import com.evvelor.plusebito2CN.mesurement.WaveData;

public class FlushWaveEvent {
    private WaveData mWaveData;
    public FlushWaveEvent(WaveData waveData) {
        mWaveData = waveData;
    }

    public WaveData getWaveData() {
        return mWaveData;
    }

    public void setWaveData(WaveData waveData) {
        mWaveData = waveData;
    }
}

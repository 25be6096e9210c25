/*
 * Wraps a ParaInstantData instance for delivery. The reference is held, not copied, and can be
 * replaced through the setter, so receivers see the sender's object.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

import com.evvelor.plusebito2CN.mesurement.ParaInstantData;

public class FlushDashBoardEvent {
    private ParaInstantData mParaInstantData;
    public FlushDashBoardEvent(ParaInstantData paraInstantData) {
        mParaInstantData = paraInstantData;
    }

    public ParaInstantData getParaInstantData() {
        return mParaInstantData;
    }

    public void setParaInstantData(ParaInstantData paraInstantData) {
        mParaInstantData = paraInstantData;
    }
}

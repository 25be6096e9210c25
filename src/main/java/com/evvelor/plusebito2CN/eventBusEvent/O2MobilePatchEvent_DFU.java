/*
 * Wraps an O2MobilePatch_DFU reference for delivery; the object is held rather than copied and can
 * be swapped through the setter.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

import com.evvelor.plusebito2CN.element.O2MobilePatch_DFU;

public class O2MobilePatchEvent_DFU {

    private O2MobilePatch_DFU mO2MobilePatch;
    public O2MobilePatchEvent_DFU(O2MobilePatch_DFU o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }

    public O2MobilePatch_DFU getO2MobilePatch() {
        return mO2MobilePatch;
    }

    public void setO2MobilePatch(O2MobilePatch_DFU o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }
}

/*
 * Wraps an O2MobilePatch reference for delivery; the object is held rather than copied and can be
 * replaced through the setter.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

import com.evvelor.plusebito2CN.element.O2MobilePatch;

public class O2MobilePatchEvent {

    private O2MobilePatch mO2MobilePatch;
    public O2MobilePatchEvent(O2MobilePatch o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }

    public O2MobilePatch getO2MobilePatch() {
        return mO2MobilePatch;
    }

    public void setO2MobilePatch(O2MobilePatch o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }
}

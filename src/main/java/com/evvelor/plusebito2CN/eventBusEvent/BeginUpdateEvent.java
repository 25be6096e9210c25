/*
 * Carries a single flag on the event bus; it is set in the constructor and only read afterwards.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * A firmware update is starting.
 */
public class BeginUpdateEvent {
    private boolean isBegin;

    public BeginUpdateEvent(boolean isBegin) {
        this.isBegin = isBegin;
    }

    public boolean isBegin() {
        return isBegin;
    }
}

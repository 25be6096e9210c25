package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Starts (false) or cancels (true) the History tab's device-info polling.
 */
public class GetInfoTimerEvent {
    private boolean isCancel;

    public GetInfoTimerEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }
}

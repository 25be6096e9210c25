package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Starts (false) or cancels (true) the Settings tab's device-info polling.
 */
public class GetInfoEvent {
    private boolean isCancel;

    public GetInfoEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }
}

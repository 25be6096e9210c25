package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Starts (false) or cancels (true) a screen's polling timer.
 */
public class TimerEvent {
    private boolean isCancel;

    public TimerEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }
}

/*
 * Immutable event carrying one integer progress value, set only at construction.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class EndUpdateEvent {
    private int progress;

    public EndUpdateEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}

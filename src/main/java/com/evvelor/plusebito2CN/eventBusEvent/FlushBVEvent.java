/*
 * Event carrying one mutable flush flag, set in the constructor and changeable through setFlush.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FlushBVEvent {
    private boolean isFlush;

    public FlushBVEvent(boolean isFlush) {
        this.isFlush = isFlush;
    }

    public boolean isFlush() {
        return isFlush;
    }

    public void setFlush(boolean flush) {
        isFlush = flush;
    }
}

/*
 * Event carrying one mutable flush flag, given at construction and replaceable through setFlush.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FlushIvEvent {
    private boolean isFlush;

    public FlushIvEvent(boolean isFlush) {
        this.isFlush = isFlush;
    }

    public boolean isFlush() {
        return isFlush;
    }

    public void setFlush(boolean flush) {
        isFlush = flush;
    }
}

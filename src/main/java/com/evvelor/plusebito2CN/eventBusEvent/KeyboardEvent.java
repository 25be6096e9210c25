package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * The soft keyboard closed (true) or opened (false).
 */
public class KeyboardEvent {
    private boolean isClosed;

    public KeyboardEvent(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public boolean isClosed() {
        return isClosed;
    }
}

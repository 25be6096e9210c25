package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * The link came up (true) or went down (false).
 */
public class BooleanEvent {
    private boolean isConnected;

    public BooleanEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}

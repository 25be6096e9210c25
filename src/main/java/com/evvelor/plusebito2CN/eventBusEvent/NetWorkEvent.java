package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * The network came up (true) or went down (false).
 */
public class NetWorkEvent {
    private boolean isConnected;

    public NetWorkEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}

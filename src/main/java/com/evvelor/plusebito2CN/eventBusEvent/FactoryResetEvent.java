/*
 * Immutable event reporting whether a factory reset succeeded, fixed at construction.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FactoryResetEvent {
    private boolean success;

    public FactoryResetEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

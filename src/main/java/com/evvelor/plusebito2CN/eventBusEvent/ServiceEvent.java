/*
 * Event carrying a success flag for a service operation, set at construction and changeable
 * through setSuccessed.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class ServiceEvent {
    private boolean isSuccessed;

    public ServiceEvent(boolean isSuccessed) {
        this.isSuccessed = isSuccessed;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setSuccessed(boolean successed) {
        isSuccessed = successed;
    }
}

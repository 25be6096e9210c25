/*
 * Event reporting whether a service was found; the flag can be changed later through setFound.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class ServiceDiscoveredEvent {
    private boolean isFound;

    public ServiceDiscoveredEvent(boolean isFound) {
        this.isFound = isFound;
    }

    public boolean isFound() {
        return isFound;
    }

    public void setFound(boolean found) {
        isFound = found;
    }
}

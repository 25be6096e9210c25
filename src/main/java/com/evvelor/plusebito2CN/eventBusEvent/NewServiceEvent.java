/*
 * Carries a flag plus a device's address and name on the event bus; the constructor sets all
 * three, and afterwards the getters only read them.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Services of a device were discovered.
 */
public class NewServiceEvent {
    private boolean isNew;
    private String address;
    private String name;

    public NewServiceEvent(boolean isNew, String address, String name) {
        this.isNew = isNew;
        this.address = address;
        this.name = name;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}

/*
 * Event carrying whether a request failed, as a flag given at construction and replaceable through
 * setRequestFailed.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class RequestFailed {
    private boolean isRequestFailed;

    public RequestFailed(boolean isRequestFailed) {
        this.isRequestFailed = isRequestFailed;
    }

    public boolean isRequestFailed() {
        return isRequestFailed;
    }

    public void setRequestFailed(boolean requestFailed) {
        isRequestFailed = requestFailed;
    }
}

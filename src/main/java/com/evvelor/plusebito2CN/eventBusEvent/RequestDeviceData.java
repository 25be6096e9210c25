/*
 * Event carrying whether device data should be requested; the flag is set at construction and can
 * be changed with setNeedRequest.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class RequestDeviceData {
    private boolean needRequest;

    public RequestDeviceData(boolean needRequest) {
        this.needRequest = needRequest;
    }

    public boolean isNeedRequest() {
        return needRequest;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }
}

/*
 * Event carrying an upload flag, set at construction and changeable through setUpload.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class UploadDataEvent {
    private boolean isUpload;

    public UploadDataEvent(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}

package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Bytes of a firmware image sent by one packet, and the image's whole size.
 */
public class ProgressEvent {
    private int sent;
    private int fileSize;

    public ProgressEvent(int sent, int fileSize) {
        this.sent = sent;
        this.fileSize = fileSize;
    }

    public int getSent() {
        return sent;
    }

    public int getFileSize() {
        return fileSize;
    }
}

package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * Bytes notified by the device, handed off the receiver's thread.
 */
public class ReceiverEvent {
    private byte[] buf;

    public ReceiverEvent(byte[] buf) {
        this.buf = buf;
    }

    public byte[] getBuf() {
        return buf;
    }
}

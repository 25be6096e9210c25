package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * A downloaded firmware image, ready to be sent to the device.
 */
public class UpdateO2Event {
    private byte[] fileBuf;

    public UpdateO2Event(byte[] fileBuf) {
        this.fileBuf = fileBuf;
    }

    public byte[] getFileBuf() {
        return fileBuf;
    }
}

/*
 * Holds a boxed Boolean flag for whether an ack command succeeded; null is accepted and returned
 * as is.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class DealDataEvent {
    private Boolean isAckCmdOK;

    public DealDataEvent(Boolean ackCmdOK) {
        isAckCmdOK = ackCmdOK;
    }

    public Boolean getAckCmdOK() {
        return isAckCmdOK;
    }

    public void setAckCmdOK(Boolean ackCmdOK) {
        isAckCmdOK = ackCmdOK;
    }
}

/*
 * Event carrying whether an upload is in progress; the flag is set at construction and may be
 * changed later.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FlushUpLoadEvent {
    private boolean isUpLoading;

    public FlushUpLoadEvent(boolean isUpLoading) {
        this.isUpLoading = isUpLoading;
    }

    public boolean isUpLoading() {
        return isUpLoading;
    }

    public void setUpLoading(boolean upLoading) {
        isUpLoading = upLoading;
    }
}

/*
 * Immutable event carrying a single finish flag set at construction.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class FinishEvent {
    private boolean mIsFinish;

    public FinishEvent(boolean isFinish){
        mIsFinish = isFinish;
    }

    public boolean isFinish() {
        return mIsFinish;
    }
}

/*
 * Carries either a progress report (progress, file number, file list length) or an event and type
 * pair, depending on which constructor is used; fields of the other form stay 0.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class IntEvent {
    private int event;
    private int type;


    private int progress;
    private int fileNum;
    private int fileListLen;


    public IntEvent(int progress, int fileNum, int fileListLen) {
        this.progress = progress;
        this.fileNum = fileNum;
        this.fileListLen = fileListLen;
    }

    public int getProgress() {
        return progress;
    }

    public int getFileNum() {
        return fileNum;
    }

    public int getFileListLen() {
        return fileListLen;
    }

    public IntEvent(int event, int type) {
        this.event = event;
        // type is stored negated: passing 3 makes getType return -3.
        this.type = -type;
    }

    public int getEvent() {
        return event;
    }

    public int getType() {
        return type;
    }
}

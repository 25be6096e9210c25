package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * The device files to download, by reference.
 */
public class FileListEvent {
    private String[] fileList;

    public FileListEvent(String[] fileList) {
        this.fileList = fileList;
    }

    public String[] getFileList() {
        return fileList;
    }
}

/*
 * Pairs a show flag with an array of file names; the array reference is stored and returned as is,
 * so changes made by either side are shared.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

public class DownloadEvent {
    private boolean isShow;
    private String[] fileList;

    public DownloadEvent(boolean isShow, String[] fileList) {
        this.isShow = isShow;
        this.fileList = fileList;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String[] getFileList() {
        return fileList;
    }

    public void setFileList(String[] fileList) {
        this.fileList = fileList;
    }
}

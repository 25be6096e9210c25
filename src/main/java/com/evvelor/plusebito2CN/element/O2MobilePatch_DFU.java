package com.evvelor.plusebito2CN.element;

import java.io.Serializable;

/**
 * The server's DFU update of a model: its application image and its bootloader, each a zip that
 * the Nordic DFU library takes.
 */
public class O2MobilePatch_DFU implements Serializable {
    private PatchBean firmware;
    private PatchBean bootloader;

    public PatchBean getFirmware() {
        return firmware;
    }

    public PatchBean getBootloader() {
        return bootloader;
    }

    public static class PatchBean implements Serializable {
        private String version;
        private String fileLocate;

        public String getVersion() {
            return version;
        }

        /** Where the zip is downloaded from. */
        public String getFileLocate() {
            return fileLocate;
        }
    }
}

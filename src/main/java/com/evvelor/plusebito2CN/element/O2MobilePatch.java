package com.evvelor.plusebito2CN.element;

import java.io.Serializable;

/**
 * A firmware image of the packet-updated model (1611), one entry of the server's "o2" list.
 */
public class O2MobilePatch implements Serializable {
    private String version;
    private String hardware_version;
    private String model;
    private String region;
    private String fileLocate;

    public String getVersion() {
        return version;
    }

    public String getHardware_version() {
        return hardware_version;
    }

    public String getModel() {
        return model;
    }

    public String getRegion() {
        return region;
    }

    /** Where the image is downloaded from. */
    public String getFileLocate() {
        return fileLocate;
    }
}

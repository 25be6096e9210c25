package com.evvelor.plusebito2CN.element;

/**
 * The server's answer to the app-version query (/update/query).
 */
public class ServerBean {
    private String version;
    /** "1": the update may be declined; anything else: the app exits when it is. */
    private String flag;

    public String getVersion() {
        return version;
    }

    public String getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ServerBean{version='" + version + "', flag='" + flag + "'}";
    }
}

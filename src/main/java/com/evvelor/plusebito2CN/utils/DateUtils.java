package com.evvelor.plusebito2CN.utils;

/**
 * When the app asks the server for a newer version.
 */
public class DateUtils {
    /** The server is asked at most once a day. */
    public static final long UPDATE_INTERVAL = 24L * 60 * 60 * 1000;

    /** True when beforeTime (the last successful check, 0 for none) is an interval or more ago. */
    public static boolean isNeedUpdate(long curTime, long beforeTime) {
        return curTime - beforeTime >= UPDATE_INTERVAL || curTime < beforeTime;
    }
}

/*
 * Sends debug messages to standard output or to the Android log under tag VD, only while the
 * static flag is set.
 */
package com.evvelor.plusebito2CN.utils;

import android.util.Log;

public class LogUtils {

    private static boolean DEBUG = true;

    public static void println(String content) {
        if (DEBUG)
            System.out.println(content);
    }

    public static void d(String content) {
        if (DEBUG)
            Log.d("VD", content);
    }

}

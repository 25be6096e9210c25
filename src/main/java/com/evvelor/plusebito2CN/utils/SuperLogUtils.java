/*
 * Debug-only output helpers: each public method checks the shared DEBUG flag first, then writes a
 * prefixed message to Logcat under TAG or shows a Toast.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 输出大类
 */
public class SuperLogUtils {
    /**
     * Public and mutable, so any caller can turn every log and toast from this class on or off at
     * run time.
     */
    public static boolean DEBUG = true;
    static String TAG = "VD";
    static String className;           //类名
    static String methodName;          //方法名
    static int lineNumber;             //行号

    /**
     * Element 1 is the caller of the method that created the trace, which here is getFileInfo's
     * caller; results go into the shared static fields, not a return value.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    private static StringBuffer getFileInfo() {
        getMethodNames(new Throwable().getStackTrace());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(methodName);
        stringBuffer.append("(").append(className).append(":").append(lineNumber).append(")");
        return stringBuffer;
    }

    /**
     * Calls toString directly, so a null argument throws NullPointerException; ts and tsl
     * concatenate with an empty string, which shows null as text.
     */
    public static void d(Object str) {
        if (DEBUG) {
            Log.d(TAG, "打印：------      " + str.toString());

        }
    }

    public static void d(int str) {
        if (DEBUG) {
            Log.d(TAG, "打印：------      " + str);

        }
    }

    public static void d(float str) {
        if (DEBUG) {
            Log.d(TAG, "打印：------      " + str);

        }
    }

    public static void d(boolean str) {
        if (DEBUG) {
            Log.d(TAG, "打印：------      " + str);

        }
    }

    public static void ts(Context context, Object msg) {
        if (DEBUG)
            Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();


    }

    public static void tsl(Context context, Object msg) {

        if (DEBUG)
            Toast.makeText(context, msg + "", Toast.LENGTH_LONG).show();

    }

    public static void println(Object msg) {
        if (DEBUG)
            Log.d(TAG, "打印：------      " + msg.toString());

    }
}

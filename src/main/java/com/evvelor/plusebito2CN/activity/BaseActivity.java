/*
 * Activity base class whose helpers log values or show toasts only while DEBUG is true. Each log
 * helper builds a "method(File.java:line)" prefix from a fresh stack trace, so the entry names the
 * code that called the helper, and writes it under the tag "VD". className, methodName and
 * lineNumber are scratch fields that getMethodNames fills just before getFileInfo reads them.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {
    public boolean DEBUG = true;

    String className;
    String methodName;
    int lineNumber;
    String TAG = "VD";
    /**
     * Reads frame 2 because frame 0 is getFileInfo and frame 1 is the d or println overload, so
     * frame 2 is that helper's caller.
     */
    private void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[2].getFileName();
        methodName   = sElements[2].getMethodName();
        lineNumber   = sElements[2].getLineNumber();
    }

    /**
     * Works only when called directly from a logging helper; an extra call layer would shift the
     * caller to a different frame.
     */
    private StringBuffer getFileInfo() {
        getMethodNames(new Throwable().getStackTrace());
        StringBuffer toStringBuffer = new StringBuffer();

        toStringBuffer.append(methodName);
        toStringBuffer.append("(").append(className).append(":").append(lineNumber).append(")");
        return toStringBuffer;
    }
    
    /**
     * 打印调用信息
     * @param o 需要输出的内容
     */
    public void d(Object o) {
        if (DEBUG) {
            StringBuffer toStringBuffer = getFileInfo();
            // Calling toString() means a null o throws NullPointerException whenever DEBUG is
            // true.
            android.util.Log.d(TAG, toStringBuffer + "打印：------      " + o.toString());
        }
    }
    public void d(int i) {
        if (DEBUG) {
            StringBuffer toStringBuffer = getFileInfo();
            android.util.Log.d(TAG, toStringBuffer + "打印：------      " + i);
        }
    }
    public void d(float i) {
        if (DEBUG) {
            StringBuffer toStringBuffer = getFileInfo();
            android.util.Log.d(TAG, toStringBuffer + "打印：------      " + i);
        }
    }

    public void d(boolean b) {
        if (DEBUG) {
            StringBuffer toStringBuffer = getFileInfo();
            android.util.Log.d(TAG, toStringBuffer + "打印：------      " + b);
        }
    }

    /**
     * 吐司
     * @param context
     * @param object
     */
    public void ts(Context context, Object object) {
        if (DEBUG) {
            // Concatenating with "" turns a null object into the text "null" rather than throwing.
            Toast.makeText(context, "" + object, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 吐司长
     * @param context
     * @param object
     */
    public void tsl(Context context, Object object) {
        if (DEBUG) {
            Toast.makeText(context, "" + object, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 打印接口 类似system.out.println
     * @param o 输出内容及对象
     */
    public void println(Object o) {
        if (DEBUG) {
            StringBuffer toStringBuffer = getFileInfo();
            android.util.Log.d(TAG, toStringBuffer + "打印：------      " + o.toString());
        }
    }
    
}

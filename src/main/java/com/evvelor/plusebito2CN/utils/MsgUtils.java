/*
 * Posts a message to an Android Handler, either as a bare what code or with an object attached,
 * taken from the handler's message pool.
 */
package com.evvelor.plusebito2CN.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sends a message to a handler.
 */
public class MsgUtils {

    public static void sendMsg(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}

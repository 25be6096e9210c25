/*
 * Debug output to Logcat under the tag blelib, or to standard output, written only while the
 * static DEBUG flag is true.
 */
package com.landatia.sdk.ble;

import android.util.Log;

public class LogUtils {
	public static boolean DEBUG = true;
	public static void d(String string) {
		if(DEBUG){
			Log.d("blelib", string);
		}
	}
	public static void println(String string) {
		if(DEBUG){
			System.out.println(string);
		}
	}
}

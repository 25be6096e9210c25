/*
 * Holds the app's shared mutable state as static fields: the current link and device, the awaited
 * request status, flags that pass events between screens and the Bluetooth code, the last values
 * set on the device, and upload progress. initDir picks the file folder, initCloudIV picks the
 * upload icon from uploading, and destroyVail resets the link fields and cancels the battery
 * timer. SimpleDateFormat is not thread-safe, so the four shared formats suit use from one thread
 * at a time.
 */
package com.evvelor.plusebito2CN.application;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.ImageView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.element.ServerBean;
import com.evvelor.plusebito2CN.mesurement.O2Device;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

/**
 * 全局状态: the link, the device, the protocol state and the shared formats.
 */
public class Constant {
    /** Constant.status values: the request whose answer is awaited. */
    public static final int GET_INFO = 1;
    public static final int START_READ = 2;
    public static final int END_READ = 3;
    public static final int READ_CONTENT = 4;
    public static final int PARA_SYNC_SET_TIME = 11;
    public static final int FACTORY_RESET = 14;

    /**
     * 0 means no request is awaited; destroyVail sets it back to 0.
     */
    public static int status = 0;
    public static boolean connected = false;
    public static BluetoothDevice sDevice;
    public static String sDeviceAddress;
    public static O2Device sO2Device;
    /**
     * Stays at -1 until a count is set; destroyVail restores -1.
     */
    public static int sFileNum = -1;
    public static String sCurTime;
    public static String sCurMotor;
    public static String sCurPedtar;
    public static String sCurOxiThr;
    public static boolean requestFailed = false;
    public static boolean writeSuccess = false;
    public static boolean notifySuccess = false;
    public static boolean reConnectEvent = false;
    /** A lost link is reconnected unless the app went offline by choice. */
    public static boolean isReConnect = true;
    public static boolean getInfoTimerEvent = false;
    public static boolean getInfoClick = false;
    public static boolean isHomeFirstInit = true;
    public static boolean isDashboardFirstInit = true;
    public static boolean intensityClick = false;
    public static boolean thresholdClick = false;
    /** 0 idle, 1 uploading, 2 uploaded */
    public static int uploading = 0;
    public static ServerBean serverBean;
    public static Timer batteryTimer;
    public static File dir;

    /** Vibration levels; the device takes 20, 40, 60, 80 and 100 for them. */
    public static String[] intensity = {"Very weak", "Weak", "Medium", "Strong", "Very strong"};
    /** SpO2 alarm thresholds, 80 % to 95 %. */
    public static String[] threshold = {"80%", "81%", "82%", "83%", "84%", "85%", "86%", "87%",
            "88%", "89%", "90%", "91%", "92%", "93%", "94%", "95%"};

    /**
     * Date only; Locale.US keeps the digits ASCII whatever the device language is.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat SDF_Y = new SimpleDateFormat("yyyy", Locale.US);
    public static final SimpleDateFormat SDF_M = new SimpleDateFormat("MM", Locale.US);
    public static final SimpleDateFormat SDF_D = new SimpleDateFormat("dd", Locale.US);

    /** The folder for reports and firmware files. */
    public static void initDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and then the
        // app-private files folder is used.
        dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void initStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.light_blue));
    }

    /** The cloud icon: the uploading animation while an upload runs, else the uploaded picture. */
    public static void initCloudIV(Context context, ImageView imageView) {
        // Only state 1 shows the animation; states 0 and 2 both show the uploaded picture.
        if (uploading == 1) {
            // setIgnoreGif(false) makes xUtils play the GIF instead of treating it as a still
            // image.
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false).build();
            x.image().bind(imageView, "assets://uploading.gif", imageOptions);
        } else {
            imageView.setImageResource(R.drawable.uploaded);
        }
    }

    public static void cancelBatteryTimer() {
        // batteryTimer is set to null after cancel, so calling this twice does nothing the second
        // time.
        if (batteryTimer != null) {
            batteryTimer.cancel();
            batteryTimer = null;
        }
    }

    /** Clears the link state when the app exits. */
    public static void destroyVail() {
        // Resets only the link fields; the sCur values, the click and success flags, uploading,
        // serverBean and dir keep their values.
        cancelBatteryTimer();
        connected = false;
        sDevice = null;
        sDeviceAddress = null;
        sO2Device = null;
        sFileNum = -1;
        status = 0;
        reConnectEvent = false;
        // Restored to its default of true, which undoes any offline choice.
        isReConnect = true;
        getInfoTimerEvent = false;
        getInfoClick = false;
        isHomeFirstInit = true;
        isDashboardFirstInit = true;
    }
}

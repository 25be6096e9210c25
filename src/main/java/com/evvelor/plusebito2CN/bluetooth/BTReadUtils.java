package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

/**
 * 功能: 蓝牙接收包的工具类. The device notifies an answer frame in pieces of up to 20 bytes; these
 * methods gather the pieces and return the whole frame once its length field is met, else null.
 * BTWriteUtils resets the shared state before each request.
 */
public class BTReadUtils {
    /** The frame gathered so far. */
    public static byte[] result;
    /** Bytes gathered so far. */
    public static int readCount;
    /** True once a frame start (0x55) has been seen. */
    public static boolean flag;
    /** The expected length of the frame being gathered by readWaveData. */
    public static int waveLength;

    /**
     * Gathers an answer frame of at most maxLength bytes for the request of the given status.
     */
    public static synchronized byte[] readData(byte[] buf, int maxLength, int status) {
        if (!flag) {
            if (buf.length == 0 || buf[0] != 0x55) {
                SuperLogUtils.d("readData: no frame start for status " + status);
                return null;
            }
            flag = true;
            readCount = 0;
            result = new byte[maxLength];
        }
        int n = Math.min(buf.length, result.length - readCount);
        System.arraycopy(buf, 0, result, readCount, n);
        readCount += n;
        if (readCount < 7) {
            return null;
        }
        int total = 8 + ((result[5] & 0xff) | (result[6] & 0xff) << 8);
        if (total > maxLength) {
            SuperLogUtils.d("readData: frame of " + total + " bytes is over " + maxLength);
            flag = false;
            return null;
        }
        if (readCount < total) {
            return null;
        }
        byte[] whole = new byte[total];
        System.arraycopy(result, 0, whole, 0, total);
        flag = false;
        readCount = 0;
        return whole;
    }

    /**
     * Gathers a file packet: pkgLength bytes, or lastPkgBytes for the last of num packets when the
     * file does not fill it.
     */
    public static synchronized byte[] readContentData(byte[] buf, int pkgLength, int lastPkgBytes, int num) {
        byte[] whole = readData(buf, pkgLength, Constant.READ_CONTENT);
        if (whole == null) {
            return null;
        }
        int pkgNo = (whole[3] & 0xff) | (whole[4] & 0x7f) << 8;
        int expected = (pkgNo == num - 1 && lastPkgBytes != 0) ? lastPkgBytes : pkgLength;
        if (whole.length != expected) {
            SuperLogUtils.d("readContentData: packet " + pkgNo + " has " + whole.length + " bytes, not " + expected);
            return null;
        }
        return whole;
    }

    /**
     * Gathers a wave frame, whose length is only known from its header.
     */
    public static synchronized byte[] readWaveData(byte[] buf) {
        if (!flag) {
            if (buf.length < 7 || buf[0] != 0x55) {
                return null;
            }
            waveLength = 8 + ((buf[5] & 0xff) | (buf[6] & 0xff) << 8);
        }
        return readData(buf, Math.max(waveLength, 8), 13);
    }
}

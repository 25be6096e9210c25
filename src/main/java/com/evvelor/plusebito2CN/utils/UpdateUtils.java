/*
 * Splits a byte array into 512-byte packets: getPkgSize counts them by rounding the length up, and
 * fileArrayToList builds them.
 */
package com.evvelor.plusebito2CN.utils;

import java.util.ArrayList;

public class UpdateUtils {

    public UpdateUtils() {
    }

    /**
     * Ceiling division by 512: 1300 bytes gives 2 full packets plus a 276-byte remainder, so 3.
     */
    public static int getPkgSize(byte[] fileBuf) {
        int tempPkgSize = fileBuf.length / 512;
        int lastPkgLength = fileBuf.length % 512;
        int pkgSize;
        if (lastPkgLength == 0) {
            pkgSize = tempPkgSize;
        } else {
            pkgSize = tempPkgSize + 1;
        }

        return pkgSize;
    }

    public static ArrayList<byte[]> fileArrayToList(byte[] fileBuf) {
        ArrayList<byte[]> dataList = new ArrayList();
        int pkgNum = fileBuf.length / 512;
        int lastPkgLength = fileBuf.length % 512;
        int pkgSize = getPkgSize(fileBuf);
        int i;
        byte[] temp;
        // Input shorter than 512 bytes, including an empty array, is added as the same array
        // instance, not a copy.
        if (pkgNum == 0) {
            dataList.add(fileBuf);
        } else if (lastPkgLength == 0) {
            for (i = 0; i < pkgSize; ++i) {
                temp = new byte[512];
                System.arraycopy(fileBuf, i * 512, temp, 0, 512);
                dataList.add(temp);
            }
        } else {
            // All but the last packet are full; for 1300 bytes this copies offsets 0 and 512, then
            // the 276-byte tail from 1024 goes into a shorter final array.
            for (i = 0; i < pkgSize - 1; ++i) {
                temp = new byte[512];
                System.arraycopy(fileBuf, i * 512, temp, 0, 512);
                dataList.add(temp);
            }
            byte[] lastPkg = new byte[lastPkgLength];
            System.arraycopy(fileBuf, (pkgSize - 1) * 512, lastPkg, 0, lastPkgLength);
            dataList.add(lastPkg);
        }
        return dataList;
    }
}

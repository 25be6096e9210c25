package com.evvelor.plusebito2CN.utils;

import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Set operations on file-name lists, keeping the order of the first list.
 */
public class ArrayUtils {

    /** The names that are in both lists. */
    public static String[] intersect(String[] a, String[] b) {
        Set<String> inB = new LinkedHashSet<>(Arrays.asList(b));
        List<String> out = new ArrayList<>();
        for (String s : new LinkedHashSet<>(Arrays.asList(a))) {
            if (inB.contains(s)) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    /** The names of a that are not in b. */
    public static String[] substract(String[] a, String[] b) {
        Set<String> inB = new LinkedHashSet<>(Arrays.asList(b));
        List<String> out = new ArrayList<>();
        for (String s : a) {
            if (!inB.contains(s)) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    /**
     * The device's files that are not stored for it yet, from its FileList; null when there are
     * none, without a device, or when the database fails.
     */
    public static String[] downloadList(DbManager db, O2Device device) {
        if (device == null || device.getFileList() == null) {
            return null;
        }
        try {
            String[] deviceFiles = O2Device.decodeFileList(device.getFileList());
            List<SleepData> stored = device.getSleepData(db);
            List<String> storedNames = new ArrayList<>();
            if (stored != null) {
                for (SleepData sleepData : stored) {
                    storedNames.add(sleepData.getFileName());
                }
            }
            String[] difference = substract(deviceFiles, storedNames.toArray(new String[0]));
            return difference.length == 0 ? null : difference;
        } catch (DbException e) {
            SuperLogUtils.d("downloadList: " + e.getMessage());
            return null;
        }
    }
}

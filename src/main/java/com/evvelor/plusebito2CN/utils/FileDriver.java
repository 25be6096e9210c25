/*
 * Stores, checks and deletes files by folder and name; write creates the folder when it is missing
 * and reports an I/O failure as false after logging its message, while the other two return the
 * java.io.File result directly.
 */
package com.evvelor.plusebito2CN.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files under a folder.
 */
public class FileDriver {

    public static boolean write(File dir, String fileName, byte[] buf) {
        if (!dir.exists()) {
            // The result of mkdirs is ignored; if the folder still cannot be made, opening the
            // stream below throws and write returns false.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(buf);
            return true;
        } catch (IOException e) {
            SuperLogUtils.d("FileDriver.write: " + e.getMessage());
            return false;
        }
    }

    public static boolean isFileExist(File dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    public static boolean delFile(File dir, String fileName) {
        return new File(dir, fileName).delete();
    }
}

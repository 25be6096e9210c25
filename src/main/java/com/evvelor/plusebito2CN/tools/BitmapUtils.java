/*
 * Writes a bitmap as PNG into a directory and reports the outcome to a handler as message 1011 or
 * 1012.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** Writes dir/fileName.png, then sends 1011 (saved) or 1012 (failed) to the handler. */
    public static void saveBitmap(Context context, Handler handler, File dir, Bitmap bitmap, String fileName, boolean tempFile) {
        boolean saved = false;
        // A null directory, or one that cannot be created, skips the write and reports 1012.
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            // Any existing file of that name is overwritten, and try-with-resources closes the
            // stream on both paths.
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"))) {
                // For PNG the quality argument is ignored. A false return from compress also ends
                // in 1012.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                SuperLogUtils.d("saveBitmap: " + e.getMessage());
            }
        }
        MsgUtils.sendMsg(handler, saved ? 1011 : 1012);
    }
}

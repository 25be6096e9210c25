/*
 * Saves a report bitmap to a file on a worker thread, then hands that file to another app through
 * an ACTION_SEND share intent. shareToNet keeps the caller's Context in a static field so the
 * static Handler can show a save-success or save-failure toast when BitmapUtils posts its result.
 * Because shareToNet blocks on join, the save has finished before the intent that points at
 * Report.png in Constant.dir is started.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;

import java.io.File;

public class ShareUtils {

    /**
     * Shared with the handler. Each shareToNet call that passes the null check replaces it, so the
     * toasts use whichever context was set last.
     */
    private static Context mContext;

    public static void shareToNet(Context mContext, Bitmap bitmap) {
        if (mContext == null || bitmap == null)
            return;
        ShareUtils.mContext = mContext;
        // The receiving app reads the file, so the save is waited for.
        saveBitmapThread save = new saveBitmapThread(mContext, bitmap, Constant.dir, "Report", true);
        save.start();
        try {
            save.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Health Data Measured by SnoreO2 ");

        // NEW_TASK is needed because the passed Context need not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(Constant.dir+"/Report.png");

            Uri photoUri = FileProvider.getUriForFile(mContext, "com.evvelor.plusebito2CN.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加Uri读取权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加Uri写入权限
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
            mContext.startActivity(Intent.createChooser(intent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constant.dir, "Report.png")));
            mContext.startActivity(intent);
        }
    }

    /**
     * Message code 1011 shows the save_successfully string and 1012 the save_failed string. Any
     * other code is ignored, and no toast appears while no context has been set.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1011:
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1012:
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    public static class saveBitmapThread extends Thread {
        Context context;
        Bitmap bitmap;
        File dir;
        String fileName;
        boolean tempFile;

        public saveBitmapThread(Context context, Bitmap bitmap, File dir, String fileName, boolean tempFile) {
            this.context = context;
            this.bitmap = bitmap;
            this.dir = dir;
            this.fileName = fileName;
            this.tempFile = tempFile;
        }

        @Override
        public void run() {
            super.run();
            // Runs off the calling thread, so the save result comes back through handler messages.
            BitmapUtils.saveBitmap(context, handler, dir, bitmap, fileName, tempFile);
        }
    }

}

/*
 * downloadPatch starts an xUtils GET that writes the file straight to savePath and returns the
 * Cancelable, so the caller can stop it. Progress goes to the handler as MSG_PROGRESS messages and
 * runs from 0 to 50. A failed or cancelled download sends nothing, so the handler simply stops
 * receiving messages.
 */
package com.evvelor.plusebito2CN.internet;

import android.os.Handler;
import android.os.Message;

import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Downloads firmware files with xUtils.
 */
public class DownloadUtils {
    /** Progress of a download: arg1 the file type, arg2 its half of the whole (0 to 50). */
    public static final int MSG_PROGRESS = 1004;

    public static Callback.Cancelable downloadPatch(String url, String savePath, final int type, final Handler handler) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // With renaming off, the file lands exactly at savePath. With resume off, every call
        // fetches the whole file from the start.
        params.setAutoRename(false);
        params.setAutoResume(false);
        return x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Nothing is sent when the total is unknown (0 or less) or the download is
                // complete; the final 50 is left to onSuccess. For example, 1000 of 2000 bytes
                // sends 25.
                if (total > 0 && current < total) {
                    // current * 50 is computed as a long, so large files do not overflow before
                    // the division.
                    send((int) (current * 50 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                SuperLogUtils.d("downloaded " + result);
                send(50);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logged; the handler gets no message for the failure.
                SuperLogUtils.d("download failed: " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            private void send(int half) {
                // arg1 carries the file type and arg2 the percentage, so one handler can track
                // several concurrent downloads by type.
                Message msg = handler.obtainMessage(MSG_PROGRESS, type, half);
                handler.sendMessage(msg);
            }
        });
    }
}

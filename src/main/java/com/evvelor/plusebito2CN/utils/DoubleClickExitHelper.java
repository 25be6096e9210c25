/*
 * Turns two Back presses within 2000 ms into a full app exit, showing a hint toast after the first
 * press. The owning Activity is expected to forward its onKeyDown calls here. A posted Runnable
 * clears the pending state if the second press does not come in time.
 */
package com.evvelor.plusebito2CN.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.landatia.sdk.ble.IBle;

public class DoubleClickExitHelper {

    private static final int DELAY_MILLS = 2000;
    private final Activity mActivity;
    private Handler mHandler;
    private Toast mBackToast;
    private boolean isOnKeyBacking;
    private IBle mBle;

    // 处理再次点击 Back 键的 Runnable
    private Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // DELAY_MILLS 毫秒内未再次点击 Back 键，重置状态
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };

    public DoubleClickExitHelper(Activity activity,IBle bleDemo) {
        this.mActivity = activity;
        // Bound to the main looper so the reset Runnable runs on the UI thread, where the toast
        // and the flag are also touched.
        mHandler = new Handler(Looper.getMainLooper());
        this.mBle = bleDemo;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Second press inside the window: the pending reset is dropped, the BLE link is closed
            // if one is marked connected, shared state is cleared and the app is exited.
            if (isOnKeyBacking) {
                mHandler.removeCallbacks(onBackTimeRunnable);
                if (mBackToast != null) {
                    mBackToast.cancel();
                }
                if (mBle == null) {
                    mBle = ((BleApplication) mActivity.getApplication()).getIBle();
                }
                if(Constant.connected){
                    if(mBle!=null){
                        mBle.disconnect(Constant.sDevice.getAddress());
                        // The connected flag is cleared only when a BLE object was available to
                        // disconnect.
                        Constant.connected = false;
                    }
                }
                Constant.destroyVail();
                AppManager.getInstance().appExit(); // 完全退出应用程序
                return true;
            } else {
                isOnKeyBacking = true;
                if (mBackToast == null) {
                    mBackToast = Toast.makeText(mActivity.getApplicationContext(),
                            R.string.tip_double_click_exit, Toast.LENGTH_SHORT);
                }
                mBackToast.show();
                // 延时再此处理 Back 键点击
                mHandler.postDelayed(onBackTimeRunnable, DELAY_MILLS);
                return true;
            }
        }
        // Keys other than Back are not consumed, so the Activity handles them as usual.
        return false;
    }
}

/*
 * Drives a firmware update of an O2 device over BLE. onCreate registers the BLE broadcast receiver
 * and EventBus, then shows an info fragment chosen by device model; getO2Version fetches the patch
 * list over HTTP, and the fragments report back through mHandler message codes. An UpdateO2Event
 * supplies the image, which is split into packages and announced with a start packet.
 * onReceiverEvent then reads each ack according to Constant.status, sends the packages one by one
 * with a 15 s resend timer, and finishes with an end packet. The package index, package list and
 * timer are shared between EventBus background threads and the timer thread, while the connection
 * and request-failure flags live in static Constant fields set by the receiver.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTReadUtils;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.bluetooth.EndUpdateAckPkg;
import com.evvelor.plusebito2CN.bluetooth.StartUpdateAckPkg;
import com.evvelor.plusebito2CN.bluetooth.UpdateContentAckPkg;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.element.O2MobilePatch_DFU;
import com.evvelor.plusebito2CN.eventBusEvent.BeginUpdateEvent;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.EndUpdateEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NewServiceEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent_DFU;
import com.evvelor.plusebito2CN.eventBusEvent.ProgressEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ReceiverEvent;
import com.evvelor.plusebito2CN.eventBusEvent.UpdateO2Event;
import com.evvelor.plusebito2CN.fragment.O2InfoFragment;
import com.evvelor.plusebito2CN.fragment.O2InfoFragment_DFU;
import com.evvelor.plusebito2CN.fragment.O2UpdateFragment;
import com.evvelor.plusebito2CN.fragment.O2UpdateFragment_DFU;
import com.evvelor.plusebito2CN.tools.HomeWatcherReceiver;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.tools.ToastUtils;
import com.evvelor.plusebito2CN.utils.RegisterReceiverUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.utils.UpdateUtils;
import com.evvelor.plusebito2CN.widget.JProgressDialog;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * O2升级activity
 */

public class DeviceUpdateActivity extends AppCompatActivity {

    /**
     * BLE interface taken from the application in onCreate; every packet write, connect and
     * disconnect here goes through it.
     */
    protected IBle mBle;
    /**
     * Byte length of the whole firmware image; sent in the start packet and used as the total in
     * every progress event.
     */
    private int fileSize;
    private byte[] fileBuf;
    /**
     * Number of packages the image is split into, from UpdateUtils; the content-ack branch stops
     * sending once curPkgNum reaches it.
     */
    private int pkgSize;
    /**
     * Index into dataList of the package awaiting an ack; written by onUpdateO2Event and the
     * content-ack branch, both on EventBus background threads, and read by the resend timer's
     * thread.
     */
    private int curPkgNum = 0;
    /**
     * Resend timer for the package in flight. A cancelled java.util.Timer cannot schedule again,
     * so each cancel is followed by setting null, and a fresh Timer is built for each package.
     */
    private Timer mTimer = new Timer();
    /**
     * Firmware image split into packages and indexed by curPkgNum; null until an UpdateO2Event
     * arrives.
     */
    private ArrayList<byte[]> dataList;
    private DbManager db;

    /**
     * Created as a field initializer on the main thread, so handleMessage runs on the main looper;
     * the fragments receive this handler and drive the flow with the codes below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    getO2Version();
                    break;
                case 1003:
                    // The cast follows the model: the object in a 1003 message must be an
                    // O2MobilePatch for 1611 and an O2MobilePatch_DFU otherwise, or the cast
                    // throws ClassCastException.
                    if(Constant.sO2Device.getModel().equals("1611")){
                        O2MobilePatch o2MobilePatch = (O2MobilePatch) msg.obj;
                        initO2UpdateFragment(o2MobilePatch);
                    }else{
                        O2MobilePatch_DFU o2MobilePatch = (O2MobilePatch_DFU) msg.obj;
                        initO2UpdateFragment(o2MobilePatch);
                    }
                    break;
                case 1006:
                    showCantUpdateInOffline();
                    break;
                case 1007:
                    //跟新成功;
                    showUpdateSuccess();
                    break;
                case 1020:
                    showUpdateFailedDialog();
                    break;
                case 1021:
                    // The message object carries the device address to reconnect to.
                    String adress = (String) msg.obj;
                    reConnectDevice(adress);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Waits 3 s before asking the BLE layer to connect. The runnable sits on a separate Handler,
     * so removing 1021 messages from mHandler does not cancel one already posted here.
     */
    private void reConnectDevice(final String adress){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBle.requestConnect(adress);
            }
        }, 3000);
    }

    /**
     * Success ends the session: the dialog can only be closed by its button, which disconnects the
     * device, clears the connected flag and exits the whole app through AppManager.
     */
    private void showUpdateSuccess() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.restart_app));
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmText(getResources().getString(R.string.ok));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (mBle != null) {
                    mBle.disconnect(Constant.sDevice.getAddress());
                    Constant.connected = false;
                }
                sweetAlertDialog.dismissWithAnimation();
                AppManager.getInstance().appExit();
            }
        });
        sweetAlertDialog.show();
    }


    /**
     * Same exit path as the success dialog, with an error title; reached through message 1020.
     */
    private void showUpdateFailedDialog(){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.update_failed));
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmText(getResources().getString(R.string.ok));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (mBle != null) {
                    mBle.disconnect(Constant.sDevice.getAddress());
                    Constant.connected = false;
                }
                sweetAlertDialog.dismissWithAnimation();
                AppManager.getInstance().appExit();
            }
        });
        sweetAlertDialog.show();
    }


    /**
     * Relaunches the app's launcher activity in a cleared task and finishes this one.
     */
    private void restartApp(){
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(i);
        finish();
    }


    /**
     * Runs on an EventBus background thread for each ReceiverEvent the BLE receiver posts.
     * Constant.status, which this activity never sets, selects how the bytes are parsed: 5 as the
     * start-update ack, 7 as a content ack, 6 as the end-update ack; any other status ignores
     * them.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiverEvent(ReceiverEvent receiverEvent) {
        final byte[] buf = receiverEvent.getBuf();

        switch (Constant.status) {
            case 5:
                // A null result from readData leaves the state unchanged and sends nothing.
                byte[] resultStartUpdate = BTReadUtils.readData(buf, 12, Constant.status);
                if (resultStartUpdate != null) {
                    StartUpdateAckPkg startUpdateAckPkg = new StartUpdateAckPkg(resultStartUpdate);
                    // Start accepted: package curPkgNum is sent. onUpdateO2Event set the index to 0.
                    if (startUpdateAckPkg.getCmd() == 0) {
                        if (dataList != null) {
                            SuperLogUtils.d(curPkgNum + "---自增前");

                            BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                        }else {
                            // Without a package list the accepted start cannot be followed by
                            // content, so the update is reported as failed.
                            SuperLogUtils.d("APP patch is empty.");
                            showUpdateFailed();
                        }
                    } else {//升级失败
                        // A non-zero start ack is retried with the same start packet while the
                        // link is up; after a disconnect the update is reported as failed instead.
                        SuperLogUtils.d("开始升级错误");
                        if (Constant.connected){
                            BTWriteUtils.writeStartUpdatePkg(Constant.sDeviceAddress, mBle, "write start update", fileSize);
                        }else {
                           showUpdateFailed();
                        }
                    }
                }
                break;
            case 6:
                byte[] resultEndUpdate = BTReadUtils.readData(buf, 12, Constant.status);
                if (resultEndUpdate != null) {
                    // An ack of 0 completes the update by posting EndUpdateEvent(100); otherwise
                    // the end packet is resent while connected, or failure is shown.
                    EndUpdateAckPkg endUpdateAckPkg = new EndUpdateAckPkg(resultEndUpdate);
                    if (endUpdateAckPkg.getCmd() == 0) {//request ack
                        // 升级成功
                        EventBus.getDefault().post(new EndUpdateEvent(100));
                    } else {//结束的指令执行失败
                        if (Constant.connected) {
                            BTWriteUtils.writeEndUpdatePkg(Constant.sDeviceAddress, mBle, "write end update");
                        }
                        else{
                            //升级失败
                            showUpdateFailed();

                        }
                    }
                }
                break;
            case 7:
                byte[] resultUpdateContent = BTReadUtils.readData(buf, 12, Constant.status);
                if (resultUpdateContent != null) {

                    // Any content ack, accepted or not, stops the resend timer for the package it
                    // answers.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = null;

                    SuperLogUtils.d("Timer is cancel...");

                    UpdateContentAckPkg updateContentAckPkg = new UpdateContentAckPkg(resultUpdateContent);
                    if (updateContentAckPkg.getCmd() == 0) {//request ack
                        // Worked case with pkgSize 3: the start ack sends package 0; its ack makes
                        // curPkgNum 1 and sends 1; the next makes 2 and sends 2; the ack of 2
                        // makes 3, which fails the test below, so the end packet goes out.
                        curPkgNum++;
                        if (curPkgNum < pkgSize) {
                            SuperLogUtils.d(curPkgNum + "---自增后");

                            BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                            if (!Constant.requestFailed) {
                                // Each progress event carries the byte length of the package just
                                // written, together with fileSize.
                                EventBus.getDefault().post(new ProgressEvent(dataList.get(curPkgNum).length, fileSize));
                            }

                            // requestFailed is set by the receiver when the BLE layer reports a
                            // failed request and cleared on a successful write; while it is set
                            // and the link is up, the package is written once more and progress is
                            // posted here instead of above.
                            if (Constant.connected) {
                                if (Constant.requestFailed) {
                                    BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                                    EventBus.getDefault().post(new ProgressEvent(dataList.get(curPkgNum).length, fileSize));
                                }
                            }


                            // resend the current package if no ack arrives within 15 s
                            mTimer = new Timer();
                            // The task runs on the Timer's own thread and reads curPkgNum when it
                            // fires, not when it is scheduled.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                                    SuperLogUtils.d("Timer is running...");
                                }
                            }, 15000);

                        } else {

                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimer = null;

                            // Resetting to 0 lets a later update start again from the first
                            // package. The end-update packet is then sent, and its ack is handled
                            // by the status 6 branch, which reports success.
                            curPkgNum = 0;
                            BTWriteUtils.writeEndUpdatePkg(Constant.sDeviceAddress, mBle, "write end update");
                        }
                    } else {
                            // A rejected package is written again with the same index in both
                            // branches. Only when the link is down or no request failure is
                            // flagged is the failure toast shown as well. No new resend timer is
                            // scheduled on this path.
                            SuperLogUtils.d(curPkgNum + "---自增前");
                            if (Constant.connected && Constant.requestFailed) {
                                BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                            } else {
                                BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                               //升级失败
                               showUpdateFailed();
                            }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receiver for ACTION_CLOSE_SYSTEM_DIALOGS; null until registerHomeKeyReceiver runs.
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        // Keeps the screen on while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_device_update);
        //修改状态栏颜色
        Constant.initStatusBar(this);
        // 设置广播信息过滤
        final IntentFilter intentFilter = BleService.getIntentFilter();
        // 注册广播
        registerReceiver(mBleReceiver, intentFilter);

        registerHomeKeyReceiver(this);

        //注册所有需要的广播以监听网络变化
        RegisterReceiverUtils.registerConnectionChangeReceiver(this);

        // Each registration made in onCreate is undone in onDestroy; unregisterReceiver throws if
        // a receiver was never registered, so the two must stay paired.
        EventBus.getDefault().register(this);

        BleApplication app = (BleApplication) getApplication();
        mBle = app.getIBle();

        SuperLogUtils.d("Model: " + Constant.sO2Device.getModel());
        // Model 1611 gets the packet-based info fragment and every other model gets the DFU
        // fragment; both paths request the patch list first.
        if (Constant.sO2Device.getModel().equals("1611")){
            initO2InfoFragment();
        }else {
            SuperLogUtils.d(" -- into dfu");
            initO2DfuFragment();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //当前界面断开重连
        if (Constant.sDeviceAddress != null && mBle != null) {
            // After 50 ms, clears the reconnect flag and asks the device for its info packet;
            // skipped when no address is known or BLE is not set.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Constant.reConnectEvent = false;
                    BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle, "write info");
                }
            }, 50);
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(this);
        //注销广播监听网络变化
        RegisterReceiverUtils.unregisterConnectionChangeReceiver(this);

        EventBus.getDefault().unregister(this);
        // Cancelling discards a pending resend so it does not fire after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * Requests the patch list, then adds the info fragment into fl_update and hands it mHandler so
     * it can send the codes handled above.
     */
    private void initO2InfoFragment() {
        getO2Version();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        O2InfoFragment o2InfoFragment = new O2InfoFragment();
        o2InfoFragment.setHandler(mHandler);
        fragmentTransaction.add(R.id.fl_update, o2InfoFragment);
        fragmentTransaction.commit();
    }

    /**
     * DFU counterpart of initO2InfoFragment, with the same order of steps.
     */
    private void initO2DfuFragment(){
        getO2Version();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        O2InfoFragment_DFU o2InfoFragment = new O2InfoFragment_DFU();
        o2InfoFragment.setHandler(mHandler);
        fragmentTransaction.add(R.id.fl_update, o2InfoFragment);
        fragmentTransaction.commit();
    }

    /**
     * A null patch does nothing. Otherwise BeginUpdateEvent(true) is posted and the update
     * fragment replaces the info fragment with slide animations.
     */
    private void initO2UpdateFragment(O2MobilePatch o2MobilePatch) {
        if (o2MobilePatch != null) {
            EventBus.getDefault().post(new BeginUpdateEvent(true));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in,
                    R.anim.push_left_out,
                    R.anim.push_right_in,
                    R.anim.push_right_out);
            O2UpdateFragment o2UpdateFragment = new O2UpdateFragment();
            o2UpdateFragment.setArgument(mHandler, o2MobilePatch);
            fragmentTransaction.replace(R.id.fl_update, o2UpdateFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Unlike the 1611 path, this closes DetailActivity through AppManager and posts no
     * BeginUpdateEvent before swapping in the DFU update fragment.
     */
    private void initO2UpdateFragment(@Nullable O2MobilePatch_DFU o2MobilePatch){
        if (o2MobilePatch != null){
            AppManager.getInstance().finishActivity(DetailActivity.class);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in,
                    R.anim.push_left_out,
                    R.anim.push_right_in,
                    R.anim.push_right_out);
            O2UpdateFragment_DFU o2UpdateFragment = new O2UpdateFragment_DFU();
            o2UpdateFragment.setArgument(mHandler, o2MobilePatch);
            fragmentTransaction.replace(R.id.fl_update, o2UpdateFragment);
            fragmentTransaction.commit();
        }
    }


    private void showCantUpdateInOffline() {
        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.update_in_offline));
    }

    /**
     * Without a network, a toast is shown and nothing is requested. Otherwise the request is built
     * inside x.task() and the endpoint is picked by model: 1611, 1641 and 1631 each have their
     * own, and any other model falls to the last one.
     */
    private void getO2Version() {
        if (!NetWorkUtils.isNetWorkAvailable(DeviceUpdateActivity.this)) {
            Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            SuperLogUtils.d("网络不可用");
        } else {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    RequestParams params = null;
                    if (Constant.sO2Device.getModel().equals("1611")) {
                        SuperLogUtils.d("device :--1611");
                        params = new RequestParams("https://api.firmware.example/update");
                    } else if (Constant.sO2Device.getModel().equals("1641")) {
                        SuperLogUtils.d("device :--1641:");
                        params = new RequestParams("https://api.firmware.example/update/O2/ce");
                    } else if (Constant.sO2Device.getModel().equals("1631")){
                        SuperLogUtils.d("device snoreo2:--1631:");
                        params = new RequestParams("https://api.firmware.example/update/snoreo2/en");
                    } else{
                        SuperLogUtils.d("device sleepo2:--1651:");
                        params = new RequestParams("https://api.firmware.example/update/O2/sleepo2");
                    }

                    x.http().get(params, new Callback.CacheCallback<JSONObject>() {
                        @Override
                        public boolean onCache(JSONObject result) {
                            return false;
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            SuperLogUtils.d("onSuccess:" + result.toString());
                            try {
                                // For 1611 the response holds an "o2" array; each entry matching
                                // the device's hardware version, model and region is posted as its
                                // own O2MobilePatchEvent, so none, one or several may be posted.
                                if (Constant.sO2Device.getModel().equals("1611")){
                                    JSONArray jsonArray = result.getJSONArray("o2");
                                    String resultData = jsonArray.toString();
                                    Gson gson = new Gson();
                                    O2MobilePatch[] o2MobilePatches = gson.fromJson(resultData, O2MobilePatch[].class);
                                    for (int i = 0; i < o2MobilePatches.length; i++) {
                                        if (o2MobilePatches[i].getHardware_version().equals(Constant.sO2Device.getHardwareVer()) && o2MobilePatches[i].getModel().equals(Constant.sO2Device.getModel())&&
                                                o2MobilePatches[i].getRegion().equals(Constant.sO2Device.getRegion())) {
                                            EventBus.getDefault().post(new O2MobilePatchEvent(o2MobilePatches[i]));
                                        }
                                    }
                                }else{
                                    SuperLogUtils.d("onSuccess:" + result.toString());
                                    Gson gson = new Gson();
                                    // Other models get a single object parsed whole; a null result
                                    // is only logged.
                                    O2MobilePatch_DFU o2MobilePatch = gson.fromJson(result.toString(), O2MobilePatch_DFU.class);
                                    if (o2MobilePatch != null){
                                        EventBus.getDefault().post(new O2MobilePatchEvent_DFU(o2MobilePatch));
                                    }else {
                                        SuperLogUtils.d("onSuccess: 网络请求到DFU的json：o2MobilePatch == null");
                                    }

                                }

                            } catch (Exception e) {
                                // Parse errors are only logged; a failed request shows the network
                                // error.
                                SuperLogUtils.d("JSONException" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on an EventBus background thread. It loads the image, splits it into packages and
     * resets curPkgNum to 0 before sending the start packet, so the status 5 branch finds the list
     * ready when the ack arrives.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateO2Event(UpdateO2Event updateO2Event) {

        fileBuf = updateO2Event.getFileBuf();
        fileSize = fileBuf.length;

        SuperLogUtils.d(fileSize + "---------------");

        pkgSize = UpdateUtils.getPkgSize(fileBuf);

        dataList = UpdateUtils.fileArrayToList(fileBuf);
        curPkgNum = 0;

        BTWriteUtils.writeStartUpdatePkg(Constant.sDeviceAddress, mBle, "write start update", fileSize);
    }

    /**
     * Logs, closes the progress dialog unless the activity is finishing, and posts a failure toast
     * through x.task(); curPkgNum, dataList and Constant.status are left as they are.
     */
    private void showUpdateFailed(){
        SuperLogUtils.d("升级失败");
        if (!isFinishing()) {
            JProgressDialog.cancel();
        }
        x.task().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Turns BLE SDK broadcasts into shared flags and EventBus events. Notification and read values
     * reach onReceiverEvent only through the ReceiverEvent posted here.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
                // The connected state is kept in Constant.connected, which the ack branches check
                // before retrying.
                Constant.connected = true;
                EventBus.getDefault().post(new BooleanEvent(true));
            } else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
                Constant.connected = false;
                EventBus.getDefault().post(new BooleanEvent(false));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.disconnected, Toast.LENGTH_SHORT).show();
                    }
                });


            } else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {

                // A discovered service removes any reconnect request still queued as message 1021
                // on mHandler.
                mHandler.removeMessages(1021);

                String address = intent.getExtras().getString("ADDRESS");
                String name = intent.getExtras().getString("NAME");
                EventBus.getDefault().post(new NewServiceEvent(true, address, name));

            } else if ("com.landatia.sdk.ble.characteristic_read".equals(action) ||
                    "com.landatia.sdk.ble.characteristic_changed".equals(action)) {
                // The raw characteristic bytes are passed on unparsed; parsing waits for the
                // status-based switch in onReceiverEvent.
                byte[] buf = intent.getExtras().getByteArray("VALUE");
                SuperLogUtils.d(buf.length + "buf");

                EventBus.getDefault().post(new ReceiverEvent(buf));

            } else if ("com.landatia.sdk.ble.characteristic_write".equals(action)) {
                // A successful write clears requestFailed; during status 7 it also sets
                // writeSuccess.
                Constant.requestFailed = false;
                if (Constant.status == 7) {//更新固件包的时候
                    SuperLogUtils.d("write success!");
                    Constant.writeSuccess = true;
                }

            } else if ("com.landatia.sdk.ble.request_failed".equals(action)) {
                // Set here and read by the content-ack branch to decide whether to write a package
                // again.
                Constant.requestFailed = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "BLE request failed!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if ("com.landatia.sdk.ble.not_supported".equals(action)) {

            } else if ("com.landatia.sdk.ble.characteristic_notification".equals(action)) {
                if (Constant.status == 7) {
                    Constant.notifySuccess = true;
                }
            } else if ("com.landatia.sdk.ble.no_bt_adapter".equals(action)) {

            }
        }
    };

    /**
     * Registers on the given context for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts
     * when system dialogs are closed, for example on a Home press.
     */
    private void registerHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * The null check skips unregistering when registration never ran.
     */
    private void unregisterHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "unregisterHomeKeyReceiver");
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
}

/*
 * Downloads a bootloader zip and an app firmware zip for the current device and flashes them over
 * Bluetooth with the Nordic DFU service, showing one combined progress value on a donut view.
 * Progress is kept as two halves, appPro and bootloaderPro, each up to 50, and the view shows
 * their sum. onCreateView deletes old zips, registers the DFU listener and starts both downloads,
 * which report through handler message 1004. When the sum reaches 100, the device bootloader
 * version is compared with the online one to either flash the app directly or flash the bootloader
 * first and the app after message 1019. setArgument must run before the view is created, and
 * results go to the parent handler as 1007, 1020 or 1021.
 */
package com.evvelor.plusebito2CN.fragment;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.DfuService;
import com.evvelor.plusebito2CN.element.O2MobilePatch_DFU;
import com.evvelor.plusebito2CN.eventBusEvent.FinishEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NewServiceEvent;
import com.evvelor.plusebito2CN.internet.DownloadUtils;
import com.evvelor.plusebito2CN.utils.FileDriver;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.landatia.sdk.ble.IBle;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class O2UpdateFragment_DFU extends Fragment {
    private static final String APP_PATCH_NAME = "app.zip";
    private static final String BOOTLOADER_PATCH_NAME = "bootloader.zip";

    /**
     * The zip names and Constant.dir are also used literally by deleteOldPatch, downloadPatches
     * and the upload methods, so all of them must stay in step.
     */
    private static final File DFU_APP_FILE = new File(Constant.dir, APP_PATCH_NAME);
    private static final File DFU_BOOTLOADER_FILE = new File(Constant.dir, BOOTLOADER_PATCH_NAME);
    /**
     * These values match the arg1 tested in case 1004 and are also stored in currentUploadType, so
     * 1 always means the app half and 2 the bootloader half.
     */
    private static final int PATCH_TYPE_APP = 1;
    public static final int PATCH_TYPE_BOOTLOADER = 2;
    /**
     * Kept so onDestroy can cancel downloads that are still running.
     */
    private org.xutils.common.Callback.Cancelable mAPPCancelable;

    private org.xutils.common.Callback.Cancelable mBOOTLOADERCancelable;
    @Nullable
    @BindView(R.id.arc_progress)
    DonutProgress mArcProgress;
    /**
     * Set in uploadZip just before the DFU starts, and read by the progress and completion
     * callbacks to pick which half to move and what step follows.
     */
    private volatile int currentUploadType;
    /**
     * Each half ranges 0..50; after a bootloader flash its half is pinned at 50, so the app fills
     * the bar from 50 to 100.
     */
    private int appPro = 0;
    private int bootloaderPro = 0;
    private double downLoadSize = 0;
    private O2MobilePatch_DFU mO2MobilePatch;
    private Handler mHandler;
    @Nullable
    private Context mContext;
    @Nullable
    @BindView(R.id.tv_O2_update)
    TextView tv_O2_update;
    private IBle mBle;
    private int errorTime = 0;
    /**
     * Registered in onCreateView and unregistered in onDestroy; most callbacks only log, while
     * progress, completion and error drive the update flow.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceConnecting:" + deviceAddress);
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceConnected:" + deviceAddress);

        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuProcessStarting:" + deviceAddress);

        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuProcessStarted:" + deviceAddress);

        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            SuperLogUtils.d("DFU--onEnablingDfuMode:" + deviceAddress);

        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // percent is the DFU progress of the current zip, halved into its share; for example,
            // app at 60% with the bootloader at 50 shows 50 + 30 = 80.
            if (mArcProgress != null){
                if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                    bootloaderPro = percent / 2;
                    mArcProgress.setProgress(appPro + bootloaderPro);
                }
                if (currentUploadType == PATCH_TYPE_APP) {
                    appPro = percent / 2;
                    mArcProgress.setProgress(appPro + bootloaderPro);
                }
            }
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            SuperLogUtils.d("DFU--onFirmwareValidating:" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceDisconnecting:" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceDisconnected:" + deviceAddress);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuCompleted:" + deviceAddress);
            // onDetach clears mContext, so the delayed task keeps its own reference.
            final Context context = mContext;
            // After one second, clears the DFU notification and picks the next step from
            // currentUploadType.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                        // A finished bootloader keeps its half full and posts 1019 with the device
                        // address to this fragment's own handler, which reconnects and then
                        // flashes the app.
                        bootloaderPro = 50;
                        appPro = 0;
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(DfuService.NOTIFICATION_ID);
                        MsgUtils.sendMsg(handler, Constant.sDevice.getAddress(), 1019);
                    } else {
                        // A finished app resets both halves and reports 1007 to the parent
                        // handler.
                        appPro = 0;
                        bootloaderPro = 0;
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(DfuService.NOTIFICATION_ID);
                        MsgUtils.sendMsg(mHandler, 1007);
                    }
            }
            }, 1000);

        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuAborted:" + deviceAddress);

        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            SuperLogUtils.d("DFU--onError：" + deviceAddress + "message:" + message + error + errorType);
            // The third and every later error report 1020 to the parent handler; earlier ones send
            // 1021 with the device address.
            errorTime ++;
            if (errorTime >= 3){
                MsgUtils.sendMsg(mHandler, 1020);
            }else {
                MsgUtils.sendMsg(mHandler, deviceAddress, 1021);
            }
        }

    };

    /**
     * Receives download progress (1004) and the bootloader-completion step (1019), both on the
     * main looper.
     */
    @NonNull
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1004:
                    // arg1 selects which download arg2 belongs to; other arg1 values change
                    // neither half but still redraw the sum.
                    if (msg.arg1 == 1) {
                        appPro = msg.arg2;
                    } else if (msg.arg1 == 2) {
                        bootloaderPro = msg.arg2;
                    }
                    if (mArcProgress != null) {
                        mArcProgress.setProgress(appPro + bootloaderPro);

                        // A sum of 100 means both downloads are done; the status text switches to
                        // updating and the bar is reset to 0 for reuse during flashing.
                        if (mArcProgress.getProgress() == 100) {
                            tv_O2_update.setText("" + getResources().getString(R.string.updating));
                            mArcProgress.setProgress(0);
                            if (getActivity()!=null) {
                                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.download_successfully), Toast.LENGTH_SHORT).show();
                            }

                            // One second later the device bootloader version is compared with the
                            // online one to choose between flashing only the app or the bootloader
                            // first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String btLoader = Constant.sO2Device.getBootloaderVer();
                                    String btLoaderOnLine = mO2MobilePatch.getBootloader().getVersion();
                                    SuperLogUtils.d("device btLoader:" + btLoader + "--->btLoader onLine:" + btLoaderOnLine);
                                    // A match or containment skips the bootloader; for example, a
                                    // device version "1.2.3" contains an online "1.2", so only the
                                    // app is flashed.
                                    if (btLoader.equals(btLoaderOnLine) || btLoader.contains(btLoaderOnLine)) {
                                        updateO2App(Constant.sDevice.getAddress(), Constant.sDevice.getName());
                                    } else {
                                        updateBootloader(Constant.sDevice.getAddress(), Constant.sDevice.getName());
                                    }
                                }
                            }, 1000);

                        }
                    }
                    break;
                case 1019:
                    String address = (String) msg.obj;
                    // newAddress is only logged; the reconnect uses the original address, and
                    // updateO2 derives the new address again for the app upload.
                    String newAddress = StringUtils.makeNewMacAddress(address);
                    SuperLogUtils.d("bootloader update success: " + newAddress);
                    // The reconnect fires after 3 s and the app upload after 4 s, so the upload
                    // starts about one second after the connect request.
                    reConnectDevice(address);//重新连接
                    updateO2App();//升级O2

                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for uploadZip, the listener registration and the notification service; uploadZip
        // skips work when it is null.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Waits 4 s, then flashes app.zip to the address that updateO2 derives from the current device
     * address.
     */
    private void updateO2App() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateO2(Constant.sDevice.getAddress(),Constant.sDevice.getName());
            }
        }, 4000);
    }

    /**
     * Uses mBle, which is only set in onCreateView, so this must not run before the view exists.
     */
    private void reConnectDevice(String deviceAddress) {//重新连接蓝牙
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBle.requestConnect(deviceAddress);
            }
        }, 3000);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(NewServiceEvent newServiceEvent) {
        String address = newServiceEvent.getAddress();
        String name = newServiceEvent.getName();
        SuperLogUtils.d("update O2:" + address + "---" + name);
        updateO2App(address, name);
    }


    public O2UpdateFragment_DFU() {
        // Required empty public constructor
    }

    /**
     * Must be called before onCreateView: a null patch means no downloads start, and mHandler
     * receives the 1007, 1020 and 1021 results.
     */
    public void setArgument(Handler handler, O2MobilePatch_DFU oxyMobilePatch) {
        this.mHandler = handler;
        this.mO2MobilePatch = oxyMobilePatch;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole created lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_o2_update_dfu, container, false);

        ButterKnife.bind(this, rootView);
        // mContext comes from onAttach, which runs before onCreateView.
        BleApplication application = (BleApplication) mContext.getApplicationContext();
        mBle = application.getIBle();
        // Old zips are removed first so the existence checks in the upload methods only find files
        // downloaded in this session.
        deleteOldPatch();
        DfuServiceListenerHelper.registerProgressListener(mContext, mDfuProgressListener);
        // With no patch set, no download starts and the bar stays at 0.
        if (mO2MobilePatch != null) {
            downloadPatches(mO2MobilePatch);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the loading text while the downloads run; case 1004 replaces it once progress
        // reaches 100.
        tv_O2_update.setText("" + getResources().getString(R.string.loading));
    }

    private void deleteOldPatch() {
        if (FileDriver.isFileExist(Constant.dir, "app.zip")) {
            FileDriver.delFile(Constant.dir, "app.zip");
        }
        if (FileDriver.isFileExist(Constant.dir, "bootloader.zip")) {
            FileDriver.delFile(Constant.dir, "bootloader.zip");
        }
    }

    /**
     * Resets both halves and starts the bootloader and app downloads in parallel, both reporting
     * through handler; nothing is fetched when the progress view is not bound.
     */
    private void downloadPatches(O2MobilePatch_DFU oxyMobilePatch) {
        if (oxyMobilePatch == null) {
            if (mContext != null)
                Toast.makeText(mContext.getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
        } else {
            appPro = 0;
            bootloaderPro = 0;
            SuperLogUtils.d("两个都升");
            if (mArcProgress != null) {
                mArcProgress.setMax(100);
                mArcProgress.setProgress(0);
                mBOOTLOADERCancelable = DownloadUtils.downloadPatch(oxyMobilePatch.getBootloader().getFileLocate(),
                        Constant.dir + "/" + BOOTLOADER_PATCH_NAME,
                        PATCH_TYPE_BOOTLOADER,
                        handler);
                mAPPCancelable = DownloadUtils.downloadPatch(
                        oxyMobilePatch.getFirmware().getFileLocate(),
                        Constant.dir + "/" + APP_PATCH_NAME,
                        PATCH_TYPE_APP,
                        handler);
                SuperLogUtils.d("两个都升==");
            }

        }
    }


    /**
     * Flashes bootloader.zip with the bar starting at 0; does nothing when the file is missing or
     * the progress view is unbound.
     */
    private void updateBootloader(String address, String name) {
        appPro = 0;
        bootloaderPro = 0;
        if (FileDriver.isFileExist(Constant.dir, "bootloader.zip")) {
            if (mArcProgress != null) {
                mArcProgress.setMax(100);
                mArcProgress.setProgress(0);
                uploadZip(DFU_BOOTLOADER_FILE, PATCH_TYPE_BOOTLOADER, address, name);
            }
        }
    }

    /**
     * Starts the app flash with the bar at 50, since the bootloader half is treated as done, and
     * targets the address produced by makeNewMacAddress.
     */
    private void updateO2(String address, String name) {
        bootloaderPro = 50;
        appPro = 0;
        if (FileDriver.isFileExist(Constant.dir, "app.zip")) {
            if (mArcProgress != null) {
                mArcProgress.setMax(100);
                mArcProgress.setProgress(50);
                uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, StringUtils.makeNewMacAddress(address), name);
            }
        }
    }
    /**
     * Same as updateO2 but flashes the app to the address as given, used when the bootloader is
     * already current or a service event names the device.
     */
    private void updateO2App(String address, String name) {
        bootloaderPro = 50;
        appPro = 0;
        if (FileDriver.isFileExist(Constant.dir, "app.zip")) {
            if (mArcProgress != null) {
                mArcProgress.setMax(100);
                mArcProgress.setProgress(50);
                uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, address, name);
            }
        }
    }

    /**
     * Configures one DFU run for the given zip and starts DfuService; nothing starts when address,
     * name or context is null.
     */
    private void uploadZip(File file, int type, String address, String name) {
        Uri mFileStreamUri = Uri.fromFile(file);
        if (mFileStreamUri != null) {
            SuperLogUtils.d("mFileStreamUri:" + mFileStreamUri.getPath());
            if (address != null && name != null && mContext != null) {
                final boolean keepBond = false;
                // Packet receipt notifications are enabled only below Android M, and only because
                // keepBond is false.
                final boolean packetReceiptNotificationEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
                // The string round trip yields 12 packets between receipt notifications.
                final String value = String.valueOf(12);
                int numberOfPackets = Integer.parseInt(value);

                // Set before start so the first progress callback is credited to the right half.
                currentUploadType = type;
                final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                        .setDeviceName(name)
                        .setKeepBond(keepBond)
                        .setForceDfu(false)
                        .setPacketsReceiptNotificationsEnabled(
                                !keepBond && packetReceiptNotificationEnabled)
                        .setPacketsReceiptNotificationsValue(numberOfPackets)
                        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                starter.setZip(mFileStreamUri, mFileStreamUri.getPath());

                starter.start(mContext, DfuService.class);

            }


        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFinishEvent(@NonNull FinishEvent event) {
        if (event.isFinish())
            AppManager.getInstance().appExit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so mContext is still set when the listener is
        // unregistered.
        DfuServiceListenerHelper.unregisterProgressListener(mContext, mDfuProgressListener);
        // Cancels only downloads that exist and are not already cancelled.
        if (mAPPCancelable != null && !mAPPCancelable.isCancelled()) {
            mAPPCancelable.cancel();
        }
        if (mBOOTLOADERCancelable != null && !mBOOTLOADERCancelable.isCancelled()) {
            mBOOTLOADERCancelable.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans the running services for DfuService by class name; needs an attached activity, since
     * getActivity is used without a null check.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((DfuService.class.getName()).equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
}

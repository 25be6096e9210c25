/*
 * Drives the start-up screen: it may check for an app update, then on Android 6.0 and later asks
 * for location and storage permission, makes sure Bluetooth and location are on, and lets a scan
 * dialog pick a device to talk to over BLE. Broadcasts from the BLE service arrive in mBleReceiver
 * and are forwarded through the handler after short delays, while notification bytes go to
 * dealData, which acts on the shared Constant.status. After a device-info reply, the files not yet
 * in the local database are downloaded one at a time in 512-byte packets, driven by EventBus
 * events, and each is stored as a SleepData row before the device clock is set. Most paths end in
 * gotoAnotherActivity or offLine, which open DetailActivity and finish this activity. Handler
 * messages and two Timers act as watchdogs that resend a request or move on when a reply stalls.
 */
package com.evvelor.plusebito2CN.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTReadUtils;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.bluetooth.EndReadAckPkg;
import com.evvelor.plusebito2CN.bluetooth.GetInfoAckPkg;
import com.evvelor.plusebito2CN.bluetooth.ParaSyncAckPkg;
import com.evvelor.plusebito2CN.bluetooth.ReadContentAckPkg;
import com.evvelor.plusebito2CN.bluetooth.StartReadAckPkg;
import com.evvelor.plusebito2CN.element.ServerBean;
import com.evvelor.plusebito2CN.eventBusEvent.FileListEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FinishEvent;
import com.evvelor.plusebito2CN.eventBusEvent.IntEvent;
import com.evvelor.plusebito2CN.eventBusEvent.RequestDeviceData;
import com.evvelor.plusebito2CN.fragment.FragmentScanDialog;
import com.evvelor.plusebito2CN.listener.BleScanCallback;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.tools.HomeWatcherReceiver;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.ArrayUtils;
import com.evvelor.plusebito2CN.utils.DateUtils;
import com.evvelor.plusebito2CN.utils.DoubleClickExitHelper;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.widget.HorizontalProgressBarWithNumber;
import com.evvelor.plusebito2CN.widget.JProgressDialog;
import com.evvelor.plusebito2CN.widget.UpdateVersionDialog;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds the whole download state machine in instance fields plus static fields of Constant
 * (status, sFileNum, sDevice, sO2Device, connected), so every handler and callback here reads and
 * writes the same shared state.
 */
public class MainActivity extends Activity {
    // request codes
    private static final int CALL_PHONE_REQUEST_CODE = 521;
    /**
     * Packet index taken from the last read-content reply; it selects the write offset in
     * addDataToPool and the next packet to request, curNum + 1.
     */
    private int curNum = 0;
    /**
     * fileSize is the byte length reported by the start-read reply; num is the number of 512-byte
     * packets needed to carry it, rounded up.
     */
    private int fileSize, num;
    /**
     * Expected length of the final packet reply: the remainder of fileSize over 512 plus 8, or 0
     * when the file divides evenly.
     */
    private int lastPkgBytes;
    /**
     * Buffer of exactly fileSize bytes that collects the current file; it is replaced for each
     * file in the START_READ branch.
     */
    private byte[] dataPool;
    /**
     * Database handle opened in the GET_INFO branch and reused by the background thread that
     * records the set time.
     */
    private DbManager db;
    /**
     * True when the download list is the difference array, false when it is the full fileList;
     * every place that needs the current list or file name chooses by this flag.
     */
    private boolean flag = false;
    /**
     * fileList is every file name the device reports; difference is the subset not yet stored
     * locally.
     */
    private String[] fileList, difference;
    /**
     * Length of the list from the latest FileListEvent; comparing sFileNum with fileListLen - 1
     * tells whether the current file is the last one.
     */
    private int fileListLen;
    /**
     * Watchdog for the set-time request; replaced rather than reused, because a cancelled Timer
     * cannot schedule again.
     */
    private Timer timeOutTimer = new Timer();
    /**
     * Retry timer that asks for the next content packet again after 3 s if no reply stops it
     * first.
     */
    private Timer readDataTimer = new Timer();
    /**
     * Bytes received so far for the current file, used only for the progress percentage; reset to
     * 0 whenever a new file starts.
     */
    private double downLoadSize = 0;
    private HorizontalProgressBarWithNumber pb_o2;
    private TextView tv_msg;
    private LinearLayout lin_progress;
    /**
     * BLE interface taken from BleApplication in onDeviceEvent, offLine and scanLeDevice; the
     * write helpers get it as an argument.
     */
    protected IBle mBle;
    private FragmentScanDialog scanFragment;
    /**
     * The scan dialog fragment itself, set in showDialog; the handler reports connect, disconnect
     * and service-discovered events to it.
     */
    private BleScanCallback mCallback;
    /**
     * Message codes for the handler; several broadcasts only queue a code after a delay, so
     * repeated broadcasts collapse into one handled event.
     */
    private int handler_GATT_CONNECTED = 11;
    private int handler_GATT_DISCONNECTED = 22;
    private int handler_SERVICE_DISCOVERED = 33;
    private int handler_READDATAWRONG = 44;
    private int handler_SETTIME = 55;
    private int handler_READDEVICEINFO = 66;
    private int handler_GATT_RECONNECTED = 77;
    private int handler_REREADONEDATA = 88;
    private int handler_JProgressDialogCancel = 99;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Counts notifications received while Constant.status is PARA_SYNC_SET_TIME;
     * gotoAnotherActivity and a finished download reset it to 0.
     */
    private int setTimeNumbers = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            SuperLogUtils.d("msg.what ==--"+msg.what);
            // Queued 500 ms after a gatt_connected broadcast; showDialog has run by then, so
            // mCallback refers to the scan fragment.
            if (msg.what == handler_GATT_CONNECTED) {
                mCallback.onConnectEvent(true);
            } else if (msg.what == handler_GATT_DISCONNECTED) {
                // A link lost while a file is being read abandons the transfer and goes offline;
                // in any other state the dialog is told of the disconnect.
                if (Constant.status == Constant.START_READ || Constant.status == Constant.READ_CONTENT) {
                    offLine();
                } else {
                    mCallback.onConnectEvent(false);
                    // In these two states a lost link is followed by another connect attempt;
                    // startConnect shows the scan dialog again because Constant.connected is
                    // already false.
                    if (Constant.status == Constant.GET_INFO || Constant.status == Constant.PARA_SYNC_SET_TIME) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startConnect();
                            }
                        });
                    }
                }
            } else if (msg.what == handler_SERVICE_DISCOVERED) {
                mCallback.onServiceDiscovered((BluetoothDevice) msg.obj);
            } else if (msg.what == handler_READDATAWRONG) {
                setTime();
            } else if (msg.what == handler_SETTIME) {
                setTime();
            } else if (msg.what == handler_READDEVICEINFO) {
                EventBus.getDefault().post(Constant.sDevice);
            } else if (msg.what == handler_GATT_RECONNECTED) {
                // Self-repeating poll: after a connect it posts RequestDeviceData every 2 s until
                // the service_discovered broadcast removes this message.
                handler.removeMessages(handler_GATT_RECONNECTED);
                EventBus.getDefault().post(new RequestDeviceData(true));
                handler.sendEmptyMessageDelayed(handler_GATT_RECONNECTED, 2000);
            } else if (msg.what == handler_REREADONEDATA) {
                // Self-repeating retry for the current file: it reposts the same list every 3 s,
                // and each repost sends start-read again, until a START_READ notification removes
                // the message.
                SuperLogUtils.d(Constant.sFileNum + "Constant.sFileNum");
                downLoadSize = 0;
                handler.removeMessages(handler_REREADONEDATA);
                EventBus.getDefault().post(new FileListEvent(flag ? difference : fileList));
                handler.sendEmptyMessageDelayed(handler_REREADONEDATA, 3000);
            } else if (msg.what == handler_JProgressDialogCancel) {
                // Guards against cancelling the dialog after the activity has begun finishing.
                if(!isFinishing()){
                    JProgressDialog.cancel();
                }
            }

        }

    };
    /**
     * 广播接收器
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

        // Maps each BLE service action string to state changes and delayed handler messages;
        // notification data goes straight to dealData on the receiver's thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // GATT connect successful.
            if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
                SuperLogUtils.d("connected");
                // Shown before the connected message is handled, so mCallback is set when
                // GATT_CONNECTED reaches the handler 500 ms later.
                showDialog();
                Constant.connected = true;
                // Removing before sending keeps at most one pending message of each kind, and
                // starts the 2 s reconnect poll.
                handler.removeMessages(handler_GATT_CONNECTED);
                handler.sendEmptyMessageDelayed(handler_GATT_CONNECTED, 500);
                handler.removeMessages(handler_GATT_RECONNECTED);
                handler.sendEmptyMessageDelayed(handler_GATT_RECONNECTED, 2000);
            } else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
                SuperLogUtils.d("disconnected");
                // The flag is cleared at once, so setTime and the device_found filter see the link
                // as down before the delayed handler message runs.
                Constant.connected = false;
                handler.removeMessages(handler_GATT_DISCONNECTED);
                handler.sendEmptyMessageDelayed(handler_GATT_DISCONNECTED, 500);
            } else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {
                // GATT services discovered.
                SuperLogUtils.d("BLE service");
                // The discovered device travels in msg.obj to onServiceDiscovered.
                final BluetoothDevice device = intent.getExtras()
                        .getParcelable("DEVICE");
                // Service discovery ends the connect phase, so the pending connected message and
                // the reconnect poll are dropped.
                handler.removeMessages(handler_GATT_CONNECTED);
                handler.removeMessages(handler_GATT_RECONNECTED);
                handler.removeMessages(handler_SERVICE_DISCOVERED);
                Message msg = new Message();
                msg.what = handler_SERVICE_DISCOVERED;
                msg.obj = device;
                handler.sendMessageDelayed(msg, 500);
            } else if ("com.landatia.sdk.ble.characteristic_read".equals(action)
                    || "com.landatia.sdk.ble.characteristic_changed".equals(action)) {
                SuperLogUtils.d("get byte data from device");
                // data received
                byte[] buf = intent.getExtras().getByteArray("VALUE");
                assert buf != null;
                if (buf.length != 0) {
                    SuperLogUtils.d(buf.length + "buf");
                    try {
                        dealData(buf);
                    } catch (Exception e) {
                        SuperLogUtils.d("读取数据出错：" + " dealData(buf);----" + e.getMessage());
                        // Any exception while parsing stops the current exchange and, after 1 s,
                        // goes to setTime, which either syncs the clock or leaves for
                        // DetailActivity.
                        handler.sendEmptyMessageDelayed(handler_READDATAWRONG, 1000);
                    }
                }
            } else if ("com.landatia.sdk.ble.characteristic_write".equals(action)) {
                // Tracks the outcome of the last write in a shared flag: a successful write clears
                // it and request_failed sets it.
                Constant.requestFailed = false;
                SuperLogUtils.d("write success!");
            } else if ("com.landatia.sdk.ble.request_failed".equals(action)) {
                Constant.requestFailed = true;
            } else if ("com.landatia.sdk.ble.not_supported"
                    .equals(action)
                    || "com.landatia.sdk.ble.characteristic_notification"
                    .equals(action)) {
            } else if ("com.landatia.sdk.ble.no_bt_adapter".equals(action)) {
                // Called when the service reports no Bluetooth adapter.
                if (mBle != null) {
                    mBle.adapterEnabled();
                }
            } else if ("com.landatia.sdk.ble.device_found".equals(action)) {
                final BluetoothDevice device = intent.getExtras()
                        .getParcelable("DEVICE");
                // Runs off the receiver thread through x.task().run; a device is reported only if
                // its name contains the bluetooth_name_snoreo2 string followed by a space, and
                // only while nothing is connected.
                x.task().run(new Runnable() {

                    @Override
                    public void run() {
                        String devName = null;
                        if (device != null) {
                            SuperLogUtils.d("device found==" + device.getName()
                                    + "==" + device.getAddress());
                            devName = device.getName();
                        }
                        // A null device or name, or a name without the expected prefix and
                        // trailing space, is skipped.
                        if (devName == null
                                || !devName
                                .contains(getString(R.string.bluetooth_name_snoreo2) + " ")) {
                            return;
                        }
                        if (!Constant.connected) {
                            mCallback.onDeviceFound(device);
                        }
                    }
                });

            }
        }
    };

    private HomeWatcherReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole screen, so a long download is not cut off by the
        // display timing out.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.connect_ble);
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(this);
        EventBus.getDefault().register(this);
        AppManager.getInstance().addActivity(this);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this, mBle);
        // The update check runs only when DateUtils says enough time has passed since the stored
        // updateTime and a network is available; otherwise setup continues at once.
        long curTime = System.currentTimeMillis();
        long beforeTime = PreferenceUtils.readLongPreferences(getApplicationContext(), "updateTime");
        boolean needUpdate = DateUtils.isNeedUpdate(curTime, beforeTime);
        SuperLogUtils.d("needUpdate:" + needUpdate + "," +
                "netWork:" + NetWorkUtils.isNetWorkAvailable(this) + "," +
                "check:" + (needUpdate && NetWorkUtils.isNetWorkAvailable(this)));
        // checkVersion ends in initData through the HTTP callback unless an update is offered.
        if (needUpdate && NetWorkUtils.isNetWorkAvailable(this)) {
            checkVersion();
        } else {
            initData();
        }
    }

    /**
     * Runtime permission checks exist only from Android 6.0; older versions go straight to
     * creating folders and connecting.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            Constant.initDir(this);
            connectBLE();
        }
    }

    /**
     * Proceeds only when both location and storage permission are granted; otherwise it shows a
     * non-cancelable dialog whose button requests both.
     */
    public void checkPermission() {

        // Custom body for the permission explanation dialog.
        final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.permission_request_dialog, null);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 扫描蓝牙设备时，必须要打开定位,否则有些手机无法扫描到。但是安卓6.0以上系统，必须要拿到位置权限才能进一步判断是否打开定位
            Constant.initDir(this);
            connectBLE();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this);
            dialog.setTitleText(getResources().getString(R.string.permission_title))
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            requestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                    }).setCustomView(view)
                    .setCancelable(false);
            dialog.show();
        }

    }

    /**
     * The request code lets onRequestPermissionsResult recognise the answer to this request.
     */
    public void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, CALL_PHONE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            checkPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        connectBLE();
    }

    /**
     * Shows the scan dialog when not connected; with a live connection it goes straight to
     * DetailActivity.
     */
    private void startConnect() {
        if (!Constant.connected) {
            showDialog();
        } else {
            gotoAnotherActivity(DetailActivity.class);
        }
    }

    /**
     * Stores the dialog fragment as the receiver of connection events.
     */
    private void setCallback(FragmentScanDialog dialog) {
        mCallback = dialog;
    }

    /**
     * Reuses a single FragmentScanDialog instance and shows it under the "dialog" tag only when it
     * is not already added, so repeated calls do not stack dialogs.
     */
    private void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // An older fragment under the same tag is removed in the same transaction before the
        // dialog is shown.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        try {
            if (scanFragment == null) {
                scanFragment = new FragmentScanDialog();
                scanFragment.show(ft, "dialog");
            } else {
                if (!scanFragment.isAdded()) {
                    scanFragment.show(ft, "dialog");
                }
            }
            // Set even when the fragment was already showing, so the handler always reports to the
            // current instance.
            setCallback(scanFragment);
        } catch (Exception IllegalStateException) {
            LogUtils.d("显示对话框出错：" + IllegalStateException.getMessage());
        }
    }

    /**
     * Dismissing while finishing is skipped.
     */
    private void dismissScanFragment() {
        if (!isFinishing()) {
            if (scanFragment != null) {
                scanFragment.dismiss();
            }
        }
    }

    /**
     * Bluetooth must be on first; a dialog offers to turn it on or to continue offline in
     * DetailActivity.
     */
    private void connectBLE() {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // 判断手机蓝牙是否打开
        if (!mBtAdapter.isEnabled()) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.turn_on_bt));
            sweetAlertDialog.setConfirmText(getResources().getString(R.string.turn_on));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    SuperLogUtils.d("选择打开蓝牙");
                    // The result returns in onActivityResult, which does not check the code and
                    // calls connectBLE again.
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2002);
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelText(getResources().getString(R.string.offline));
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    gotoAnotherActivity(DetailActivity.class);
                }
            });
            sweetAlertDialog.show();

        } else {
            // 扫描蓝牙设备时，必须要打开定位,否则有些手机无法扫描到。但是安卓6.0以上系统，必须要拿到位置权限才能进一步判断是否打开定位
            if (isLocationEnable(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startConnect();
            } else {
                showLocationDialog();
            }
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, and false only when
     * both are off.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // 获取GPS是否可用
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 获取NETWORK定位是否可用
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.d(isGpsProvider + "-- location service: gps -- network -- " + isNetWorkProvider);
        if (!isGpsProvider && !isNetWorkProvider) {
            return false;
        }
        return true;
    }

    /**
     * 定位服务没打开，去提示打开定位服务的Dialog
     */
    @SuppressLint("ResourceAsColor")
    protected void showLocationDialog() {
        LogUtils.d("location service dialog");

        final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.location_service_dialog, null);
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setCustomView(view);
        sweetAlertDialog.setConfirmButton(R.string.settings_open, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // On return, onActivityResult calls connectBLE, which checks location again.
                startActivityForResult(intent, 1);
            }
        });

        sweetAlertDialog.setCancelButton(R.string.offline, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Opens DetailActivity directly and finishes this activity.
                Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                startActivity(intent);
                finish();
            }
        });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFileListEvent(FileListEvent fileListEvent) {
        String[] fileList = fileListEvent.getFileList();
        // fileListLen always follows the most recent list, so the end-of-list checks in dealData
        // use the same array.
        fileListLen = fileList.length;
        pb_o2.setProgress(0);
        // Sending start-read is what makes the device answer in the START_READ branch of dealData.
        if (Constant.sFileNum < fileListLen) {
            SuperLogUtils.d("Constant.sFileNum::--"+Constant.sFileNum);
            BTWriteUtils.writeStartReadPkg(Constant.sDeviceAddress, mBle, "write start read", fileList[Constant.sFileNum]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntEvent(IntEvent intEvent) {
        if (intEvent.getType() == 0) {
            intEvent.getEvent();
            pb_o2.setMax(100);
            // Integer addition happens before the string concatenation, so sFileNum + 1 is added
            // first.
            tv_msg.setText(Constant.sFileNum + 1 + "/" + fileListLen);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent finishEvent) {
        if (finishEvent.isFinish()) {
            finish();
        }
    }

    /**
     * Watches ACTION_CLOSE_SYSTEM_DIALOGS with HomeWatcherReceiver; unregisterHomeKeyReceiver in
     * onDestroy undoes this.
     */
    private void registerHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "unregisterHomeKeyReceiver");
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Parses a notification according to Constant.status, which is never assigned in this class;
     * each branch re-arms or clears the handler watchdogs and sends the next request, so the
     * device replies drive the flow GET_INFO, then START_READ, READ_CONTENT and END_READ for each
     * file, then PARA_SYNC_SET_TIME.
     */
    private void dealData(byte[] buf) {
        String O2Info;
        switch (Constant.status) {
            case Constant.GET_INFO://获取设备信息
                SuperLogUtils.d("case Constant.GET_INFO://获取设备信息");
                // Only a non-null result from BTReadUtils.readData is handled further.
                byte[] resultInfo = BTReadUtils.readData(buf, 520, Constant.status);
                // Each info notification restarts a 3 s timer that reposts Constant.sDevice to
                // onDeviceEvent, which sends the info request again if no usable reply follows.
                handler.removeMessages(handler_READDEVICEINFO);
                handler.sendEmptyMessageDelayed(handler_READDEVICEINFO, 3000);
                if (resultInfo != null) {
                    GetInfoAckPkg ackPkg = new GetInfoAckPkg(resultInfo);
                    if (ackPkg.getDataBufStr() != null) {
                        O2Info = ackPkg.getDataBufStr();
                        SuperLogUtils.d("O2Info:" + O2Info);
                        // The info text is decoded together with the scanned device name; a null
                        // result ends this branch without further action.
                        O2Device o2Device = O2Device.decodeO2Device(O2Info, Constant.sDevice.getName());
                        if (o2Device != null) {
                            SuperLogUtils.d("o2Device:" + o2Device.toString());
                            Constant.sO2Device = o2Device;
                            // A decoded device closes the scan dialog and becomes the current
                            // device for the rest of the flow.
                            dismissScanFragment();

                            PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", Constant.sO2Device.getDeviceName());
                            PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", Constant.sO2Device.getSN());

                            /* 1、获取数据库
                             * 2、判断设备在数据库中是否已经有数据
                             * 3、如果数据库中有数据则对比主机中的数据和数据库中的数据得到差集
                             * 4、进行操作（保存和界面处理）
                             * */
                            db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
                            SuperLogUtils.d("dir:" + Constant.dir.toString());
                            try {
                                // A device not yet in the database falls to the last else branch,
                                // which downloads every file.
                                O2Device sqlO2Device = db.findById(O2Device.class, o2Device.getSN());
                                if (sqlO2Device != null) {
                                    if (sqlO2Device.getSleepData(db) != null) {
                                        // 不为空表示数据库中有数据，进一步进行判断处理
                                        List<SleepData> sleepDatas = sqlO2Device.getSleepData(db);
                                        // Collects the names of files already saved for this
                                        // serial number.
                                        String[] mSqlDeviceFiles = new String[sleepDatas.size()];
                                        for (int i = 0; i < sleepDatas.size(); i++) {
                                            mSqlDeviceFiles[i] = sleepDatas.get(i).getFileName();
                                        }
                                        String[] mCurDeviceFiles = Constant.sO2Device.getDeviceFiles();
                                        // difference keeps device files whose names are not
                                        // already stored; for example device files A, B, C with A
                                        // stored gives B and C to download.
                                        String[] intersection = ArrayUtils.intersect(mSqlDeviceFiles, mCurDeviceFiles);
                                        // 得到差集mCurDeviceFiles - intersection
                                        difference = ArrayUtils.substract(mCurDeviceFiles, intersection);
                                        SuperLogUtils.d("App需要从设备下载的条目数量：" + (difference.length));
                                        // With nothing missing, the download is skipped and the
                                        // clock sync starts at once.
                                        if (difference.length > 0) {
                                            flag = true;
                                            // The index is advanced before the first list is
                                            // posted; after a finished batch it is -1, so this
                                            // makes it 0.
                                            Constant.sFileNum = Constant.sFileNum + 1;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // View lookups and visibility changes must run on
                                                    // the UI thread, and dealData is called from the
                                                    // receiver.
                                                    initProgress();
                                                }
                                            });

                                            // The device row is saved before any file is read, so
                                            // its SleepData rows can be found by serial number on
                                            // the next connection.
                                            db.saveOrUpdate(o2Device);

                                            //做差集处理，读取数据
                                            EventBus.getDefault().post(new FileListEvent(difference));
                                        } else {
                                            SuperLogUtils.d("不用下载!!!做进一步操作");
                                            db.saveOrUpdate(o2Device);
                                            setTime();
                                        }
                                    } else {
                                        db.saveOrUpdate(o2Device);
                                        //数据库中没有数据,全部读取数据
                                        fileList = Constant.sO2Device.getDeviceFiles();
                                        if (fileList.length != 0) {
                                            flag = false;
                                            Constant.sFileNum = Constant.sFileNum + 1;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initProgress();
                                                }
                                            });
                                            // Posting the list reaches onFileListEvent, which
                                            // sends the first start-read.
                                            EventBus.getDefault().post(new FileListEvent(fileList));
                                        } else {
                                            SuperLogUtils.d("主机没有数据文件!");
                                            db.saveOrUpdate(o2Device);
                                            setTime();
                                        }
                                    }
                                } else {
                                    db.saveOrUpdate(o2Device);
                                    //数据库中没有数据,全部读取数据
                                    fileList = Constant.sO2Device.getDeviceFiles();
                                    if (fileList.length != 0) {
                                        flag = false;
                                        Constant.sFileNum = Constant.sFileNum + 1;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initProgress();
                                            }
                                        });
                                        EventBus.getDefault().post(new FileListEvent(fileList));
                                    } else {
                                        SuperLogUtils.d("主机没有数据文件!");
                                        db.saveOrUpdate(o2Device);
                                        setTime();
                                    }
                                }
                            } catch (DbException e) {
                                SuperLogUtils.d("数据库发生错误：!" + e.getMessage());
                            }

                        }
                    } else {
                        // A reply with no data string ends processing of this notification.
                        if (Constant.sDevice == null) {
                            return;
                        }
                    }

                }
                break;
            // Reply to start-read: it gives the file size, from which the pool and the packet
            // count are set up.
            case Constant.START_READ://开始读取数据的状态
                SuperLogUtils.d("  case Constant.START_READ://开始读取数据的状态");
                // A reply has arrived, so the resend loop for this file and the device-info retry
                // stop.
                handler.removeMessages(handler_REREADONEDATA);
                handler.removeMessages(handler_READDEVICEINFO);
                handler.removeMessages(handler_SETTIME);
                // If no notification comes within 5 s, the download is dropped and the clock sync
                // starts; each content packet pushes this deadline back.
                handler.sendEmptyMessageDelayed(handler_SETTIME, 5000);
                byte[] resultStartRead = BTReadUtils.readData(buf, 12, Constant.status);
                if (resultStartRead != null) {
                    SuperLogUtils.d("result" + resultStartRead.length);
                    StartReadAckPkg startReadAckPkg = new StartReadAckPkg(resultStartRead);
                    int cmd = startReadAckPkg.getCmd();
                    // A non-zero result code means the device refused this file; solveWrongData
                    // skips to the next one.
                    if (cmd == 0) {
                        fileSize = startReadAckPkg.getFileSize();
                        // A negative size or an allocation failure is treated like a refused file.
                        byte[] pool = allocateDataPool(fileSize);
                        if (pool == null) {
                            solveWrongData();
                            break;
                        }
                        IntEvent intEvent = new IntEvent(fileSize, 0);
                        EventBus.getDefault().post(intEvent);
                        dataPool = pool;
                        // Packet count rounds up: fileSize 1300 gives 1300 / 512 = 2 with
                        // remainder 276, so num = 3 and lastPkgBytes = 276 + 8 = 284.
                        num = fileSize / 512;
                        lastPkgBytes = fileSize % 512;
                        num += (lastPkgBytes == 0) ? 0 : 1;
                        SuperLogUtils.d(num + "num");
                        // The extra 8 is added only when there is a partial last packet; with an
                        // exact multiple of 512, lastPkgBytes stays 0.
                        lastPkgBytes += (lastPkgBytes == 0) ? 0 : 8;
                        SuperLogUtils.d(lastPkgBytes + "lastPkgBytes");
                        SuperLogUtils.d(fileSize + "fileSize");
                        // Requests packet 0; later packets are requested one by one from
                        // READ_CONTENT.
                        BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, "write read content", 0);

                    } else {
                        solveWrongData();
                    }
                }
                break;
            case Constant.END_READ://数据读取结束的状态
                SuperLogUtils.d("  case Constant.END_READ://数据读取结束的状态");
                // End-read acknowledgement: it either moves to the next file in the list or
                // finishes the batch.
                byte[] resultEndRead = BTReadUtils.readData(buf, 12, Constant.status);
                if (resultEndRead != null) {
                    handler.removeMessages(handler_SETTIME);
                    SuperLogUtils.d("result" + resultEndRead.length);
                    new EndReadAckPkg(resultEndRead);
                    // Any index other than the last moves to the next file and reposts the same
                    // list; the 2 s watchdog reposts it again if start-read gets no reply.
                    if (Constant.sFileNum != fileListLen - 1) {
                        Constant.sFileNum += 1;
                        SuperLogUtils.d(Constant.sFileNum + "Constant.sFileNum");
                        downLoadSize = 0;
                        EventBus.getDefault().post(new FileListEvent(flag ? difference : fileList));
                        handler.removeMessages(handler_REREADONEDATA);
                        handler.sendEmptyMessageDelayed(handler_REREADONEDATA, 2000);
                    } else {
                        downLoadSize = 0;
                        // -1 marks no batch in progress, so the next batch's increment starts
                        // again at index 0.
                        Constant.sFileNum = -1;
                        SuperLogUtils.d("所有的设备文件读取结束!!!做下一步操作");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lin_progress.setVisibility(View.INVISIBLE);
                            }
                        });
                        // All files are done, so the clock is set next.
                        setTime();
                        setTimeNumbers = 0;
                    }
                }
                break;

            case Constant.READ_CONTENT://数据读取中的状态
                // Each content packet pushes the 5 s stall deadline back.
                handler.removeMessages(handler_SETTIME);
                handler.sendEmptyMessageDelayed(handler_SETTIME, 5000);

                SuperLogUtils.d("  case Constant.READ_CONTENT://数据读取中的状态");
                // The expected reply length is 520 for full packets and lastPkgBytes for the final
                // packet, chosen by BTReadUtils using num.
                byte[] resultReadContent = BTReadUtils.readContentData(buf, 520, lastPkgBytes, num);
                if (resultReadContent != null) {
                    SuperLogUtils.d("result" + resultReadContent.length);
                    ReadContentAckPkg readContentAckPkg = new ReadContentAckPkg(resultReadContent);
                    // The reply carries its own packet number, which sets the write offset and the
                    // next request.
                    curNum = readContentAckPkg.getPkgNum();
                    byte[] dataBuf = readContentAckPkg.getDataBuf();
                    // Progress is the percentage of fileSize received so far; for example 1024 of
                    // 1300 bytes gives 78.
                    downLoadSize += dataBuf.length;
                    int progress = (Double.valueOf(downLoadSize * 1.0 / fileSize * 100).intValue());
                    SuperLogUtils.d("进度：" + progress);
                    pb_o2.setProgress(progress);


                    // addDataToPool returns null until the last packet (curNum equals num - 1) has
                    // been stored.
                    byte[] dataPool = addDataToPool(dataBuf);
                    if (dataPool == null) {
                        stopReadData();
                        // The next packet is requested at once, and a 3 s timer repeats the same
                        // request unless the next reply cancels it through stopReadData.
                        BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle,
                                "write read content", curNum + 1);
                        // 继续读取数据
                        beginReadData(readDataTimerTask(), 3000L);
                    } else {
                        // The file is complete, so the retry timer is stopped before it is saved.
                        stopReadData();
                        String mSN = Constant.sO2Device.getSN();
                        // The file name comes from the same list that sFileNum indexes, the
                        // difference array or the device's full list, chosen by flag.
                        String s = flag ? difference[Constant.sFileNum] : Constant.sO2Device.getDeviceFiles()[Constant.sFileNum];
                        final SleepData sleepData = new SleepData(mSN, s, dataPool, false);
                        // Saved on a background task with its own DbManager, so the receiver is
                        // not blocked by the database write.
                        x.task().run(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DbManager db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
                                    db.saveOrUpdate(sleepData);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The end-read request leads to the END_READ branch, which moves to the
                        // next file.
                        BTWriteUtils.writeEndReadPkg(Constant.sDeviceAddress, mBle, "write end read");
                    }
                }
                break;
            case Constant.PARA_SYNC_SET_TIME://设置时间
                SuperLogUtils.d("case Constant.PARA_SYNC_SET_TIME://设置时间");
                // Counted on every notification in this state, including those that do not parse.
                setTimeNumbers++;
                handler.removeMessages(handler_READDEVICEINFO);
                handler.removeMessages(handler_SETTIME);
                // A parsed reply ends the 8 s resend timer; a missing reply leaves it running.
                byte[] resultParaTime = BTReadUtils.readData(buf, 12, Constant.status);
                if (resultParaTime != null) {
                    stopTimeOut();
                    final ParaSyncAckPkg pkg = new ParaSyncAckPkg(resultParaTime);
                    int cmd = pkg.getCmd();
                    // Result 0 means the device accepted the time: the stored current time is
                    // updated on a separate thread while the app moves on to DetailActivity.
                    if (cmd == 0) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Writes the time string sent in sendSetTimeData into the
                                    // device row, then reloads the row so Constant.sO2Device
                                    // matches the database.
                                    db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()),
                                            new KeyValue("mCurTIME", Constant.sCurTime));

                                    Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                                    SuperLogUtils.d("CurPedtar--:" + Constant.sO2Device.getCurPedtar());
                                } catch (DbException e) {
                                    SuperLogUtils.d("设置时间时数据库发送错误--：" + e.getMessage());
                                }
                            }
                        }).start();

                        SuperLogUtils.d("设置时间成功--");
                        gotoAnotherActivity(DetailActivity.class);
                    } else {
                        // A rejected time is retried after 1 s through setTime; once the count
                        // passes 2, for example on the third reply, the app moves on without
                        // syncing.
                        if (setTimeNumbers > 2) {
                            gotoAnotherActivity(DetailActivity.class);
                        } else {
                            handler.sendEmptyMessageDelayed(handler_SETTIME, 1000);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Returns null rather than throwing for a negative size or when the heap cannot hold the
     * buffer, so the caller can skip the file.
     */
    private static byte[] allocateDataPool(int size) {
        if (size < 0) {
            return null;
        }
        try {
            return new byte[size];
        } catch (OutOfMemoryError e) {
            SuperLogUtils.d("allocateDataPool failed: " + size);
            return null;
        }
    }

    /**
     * Skips the current file: it advances to the next one in the list, or, at the last one, ends
     * the batch the same way a finished END_READ does.
     */
    private void solveWrongData() {
        if (Constant.sFileNum != fileListLen - 1) {
            Constant.sFileNum += 1;
            SuperLogUtils.d("solveWrongData--Constant.sFileNum：" + Constant.sFileNum);
            EventBus.getDefault().post(new FileListEvent(flag ? difference : fileList));
        } else {
            Constant.sFileNum = -1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lin_progress.setVisibility(View.INVISIBLE);
                }
            });
            setTime();
        }
    }

    /**
     * A new Timer is created each time, because a cancelled Timer cannot schedule again. The
     * earlier one is cancelled first.
     */
    private boolean beginTimeOut(TimerTask timerTask, Long time) {
        // Only one set-time timeout is pending at any time.
        stopTimeOut();
        timeOutTimer = new Timer();
        timeOutTimer.schedule(timerTask, time);
        SuperLogUtils.d("start Timer");
        return true;
    }

    /**
     * Leaves the field null; beginTimeOut creates a fresh Timer before the next use.
     */
    private boolean stopTimeOut() {
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        timeOutTimer = null;
        SuperLogUtils.d("stop Timer");
        return true;
    }

    /**
     * The task resends the set-time packet once, 8 s after setTime starts it.
     */
    private TimerTask setTimeTimerTask() {
        TimerTask timeoutTimerTask = new TimerTask() {

            @Override
            public void run() {
                sendSetTimeData();
            }
        };
        return timeoutTimerTask;
    }

    /**
     * Creates a fresh Timer on each call, since stopReadData cancels and clears the previous one.
     */
    private boolean beginReadData(TimerTask timerTask, Long time) {
        readDataTimer = new Timer();
        readDataTimer.schedule(timerTask, time);
        SuperLogUtils.d("start Timer");
        return true;
    }

    /**
     * Called on every content packet, so at most the timer scheduled after the newest packet can
     * fire.
     */
    private boolean stopReadData() {
        if (readDataTimer != null) {
            readDataTimer.cancel();
        }
        readDataTimer = null;
        SuperLogUtils.d("stop Timer");
        return true;
    }

    /**
     * Repeats the request for packet curNum + 1, reading curNum when the timer fires.
     */
    private TimerTask readDataTimerTask() {
        TimerTask readDataTask = new TimerTask() {

            @Override
            public void run() {
                BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, "write read content", curNum + 1);
            }

        };
        return readDataTask;
    }

    /**
     * Sends the clock only when a device is known, the link is up and
     * StringUtils.isSetTimeAvailable accepts the stored current time; in every other case it goes
     * straight to DetailActivity.
     */
    private void setTime() {
        if (Constant.sO2Device == null || !Constant.connected) {
            gotoAnotherActivity(DetailActivity.class);
        } else {
            // The reply is handled in the PARA_SYNC_SET_TIME branch of dealData, which ends the
            // progress dialog by leaving the activity.
            if (StringUtils.isSetTimeAvailable(Constant.sO2Device.getCurTIME())) {
                if(!isFinishing()){
                    try {
                        JProgressDialog.show(MainActivity.this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The packet is written off the main thread, followed by an 8 s timer that
                    // resends it once.
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            sendSetTimeData();
                            beginTimeOut(setTimeTimerTask(), 8000L);
                        }
                    });
                }
            } else {
                gotoAnotherActivity(DetailActivity.class);
            }
        }

    }

    /**
     * Resets the set-time counter, opens the target activity and finishes this one.
     */
    private void gotoAnotherActivity(Class aClass) {
        setTimeNumbers = 0;
        Intent intent = new Intent(this, aClass);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a JSON object with a single SetTIME field and sends it as a parameter-sync packet.
     */
    private void sendSetTimeData() {
        JSONObject objectSetTime = new JSONObject();
        // The value sent is the one stored after a successful sync.
        Constant.sCurTime = StringUtils.makeSetTimeString();
        // The time string is placed in the JSON object for the device.
        try {
            objectSetTime.put("SetTIME", Constant.sCurTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SuperLogUtils.d("当前时间" + Constant.sCurTime);
        BTWriteUtils.writeParaSyncPkg(objectSetTime, Constant.sDeviceAddress, mBle, "write para sync", Constant.PARA_SYNC_SET_TIME);
    }


    /**
     * 初始化进度条
     */
    private void initProgress() {
        // Views are looked up on each call; it runs on the UI thread when a download batch begins.
        lin_progress = (LinearLayout) findViewById(R.id.lin_progress);
        pb_o2 = (HorizontalProgressBarWithNumber) findViewById(R.id.pb_o2);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        pb_o2.setProgress(0);
        pb_o2.setMax(100);
        lin_progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JProgressDialog.cancel();
        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(this);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        stopTimeOut();
        stopReadData();
        EventBus.getDefault().post(new FinishEvent(true));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press goes to the helper, and its return value decides whether the event was
        // handled.
        return mDoubleClickExitHelper.onKeyDown(keyCode, event);
    }

    /**
     * Copies one packet into dataPool at curNum * 512 and returns the whole pool only after the
     * packet with index num - 1; any other call returns null, including an empty buffer, a missing
     * pool or a packet that would overrun it.
     */
    public byte[] addDataToPool(byte[] buf) {
        byte[] backBuf = null;
        if (buf == null || buf.length == 0) {
            return null;
        }
        if (dataPool == null) {
            return null;
        }
        // Offset example: curNum 2 with 276 bytes writes positions 1024 to 1299, which exactly
        // fills a 1300-byte pool.
        int curPos = curNum * 512;
        if (buf.length + curPos > dataPool.length) {
            return null;
        }
        for (int i = 0; i < buf.length; i++) {
            dataPool[curPos + i] = buf[i];
        }
        SuperLogUtils.d(dataPool.length + "dataPool");
        SuperLogUtils.d(curPos + "curPos");
        SuperLogUtils.d(curNum + "curNum");
        // Completion depends only on the last packet index arriving, not on a count of stored
        // packets.
        if (curNum == num - 1) {
            backBuf = dataPool;
        }
        return backBuf;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onDeviceEvent(BluetoothDevice device) {
        String defaultDeviceAddress =  PreferenceUtils.readStrPreferences(getApplicationContext(), "device_address");
        // A device whose name equals the fixed updater name is sent to DFUActivity with its
        // address and name plus the saved default device.
        boolean isDfuDeviceConnected = device.getName().equals("O2BAND Updater");
        SuperLogUtils.d("device.getName():-->"+ device.getName()+"---O2BAND Updater");
        if (isDfuDeviceConnected) {
            // Starting the activity and finishing this one are handed to x.task().post.
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    Constant.reConnectEvent = false;
                    String defaultDeviceName =  PreferenceUtils.readStrPreferences(getApplicationContext(), "current_device_name");
                    Intent intent = new Intent(MainActivity.this, DFUActivity.class);
                    intent.putExtra("dfuDeviceAddress",device.getAddress());
                    intent.putExtra("dfuDeviceName",device.getName());
                    intent.putExtra("defaultDeviceAddress",defaultDeviceAddress);
                    intent.putExtra("defaultDeviceName", defaultDeviceName);
                    startActivity(intent);
                    finish();
                }
            });
        }else{
            SuperLogUtils.d(device.getAddress() + ":deviceEvent");
            // Becomes the target device for every later write; the address is also saved as the
            // default device.
            Constant.sDevice = device;
            Constant.sDeviceAddress = device.getAddress();
            // Injects annotated views before the download starts.
            x.view().inject(this);

            PreferenceUtils.savePreferences(getApplicationContext(), "device_address", device.getAddress());
            BleApplication app = (BleApplication) getApplication();
            mBle = app.getIBle();
            Constant.reConnectEvent = false;
            LogUtils.d("发送设备信息");
            // The info request moves the exchange into the GET_INFO branch of dealData.
            BTWriteUtils.writeInfoPkg(device.getAddress(), mBle, "write info");
        }
    }


    /**
     * Handles the update-check reply: the check time is saved, the reply is parsed into
     * Constant.serverBean, and either the update dialog is shown or normal setup continues through
     * initData.
     */
    org.xutils.common.Callback.CommonCallback call = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // Saved only on success, so a failed check is tried again on the next launch.
            PreferenceUtils.savePreferences(getApplicationContext(), "updateTime", System.currentTimeMillis());
            SuperLogUtils.d("onSuccess" + result);
            Gson gson = new Gson();
            ServerBean serverBean = gson.fromJson(result, ServerBean.class);
            Constant.serverBean = serverBean;
            SuperLogUtils.d("onSuccess  gson:" + serverBean.toString());
            try {
                // Compares the server version with this package's versionName; any exception,
                // including a failed package lookup or missing fields, falls back to normal setup.
                boolean updateAvailable = StringUtils.isUpdateAvailable(serverBean.getVersion(), getVersionName());
                cancelJProgressDialog();
                if (updateAvailable) {
                    showDialogUpdate(serverBean);
                } else {
                    initData();
                }
            } catch (Exception e) {
                SuperLogUtils.d("Exception  : " + e.getMessage());
                cancelJProgressDialog();
                initData();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            SuperLogUtils.d("Throwable:" + ex.getMessage());
            cancelJProgressDialog();
            initData();
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            SuperLogUtils.d("onCancelled" + cex.getMessage());
        }

        @Override
        public void onFinished() {
            SuperLogUtils.d("onFinished");
        }
    };

    /**
     * Shows a progress dialog and queries the update service; the result comes back in call.
     */
    public void checkVersion() {
        SuperLogUtils.d("checkVersion！");
        if(!isFinishing()) {
            JProgressDialog.show(this);
            RequestParams entity = new RequestParams("http://cloud.vendor.example/update/query");
            // Both connect and read time out after 5 s.
            entity.setConnectTimeout(5000);
            entity.setReadTimeout(5000);
            x.http().get(entity, call);
        }
    }

    /**
     * Throws when the package manager cannot find this package; onSuccess catches it.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }

    /**
     * Callbacks may run on other threads, so the cancel is posted to the UI thread and skipped
     * while finishing.
     */
    private void cancelJProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    JProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * Confirming opens the store page; declining continues only when the server flag is "1", and
     * any other flag closes the app.
     */
    private void showDialogUpdate(final ServerBean serverBean) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog();
        updateVersionDialog.show(ft, "update_version_dialog");
        updateVersionDialog.setOnClickOKListener(new UpdateVersionDialog.OnClickOKListener() {
            @Override
            public void onClickOK() {
                loadNewVersionProgress();
            }

            @Override
            public void onClickNO() {
                if (serverBean.getFlag().equals("1")) {
                    initData();
                    updateVersionDialog.dismiss();
                } else {
                    AppManager.getInstance().appExit();
                }
            }
        });
    }

    /**
     * 升级新版本
     */
    private void loadNewVersionProgress() {
        // Opens the store listing for this package through ACTION_VIEW, then closes every activity
        // tracked by AppManager.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evvelor.plusebito2CN");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
        AppManager.getInstance().appExit();
    }

    /**
     * Stops scanning and opens DetailActivity with Constant.isReConnect cleared; if BleApplication
     * has no IBle, nothing happens and the activity stays open.
     */
    private void offLine() {
        BleApplication app = (BleApplication) getApplicationContext();
        mBle = app.getIBle();
        if (mBle != null) {
            scanLeDevice(false);
            Constant.isReConnect = false;
            Intent intent = new Intent(this, DetailActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts or stops the BLE scan on a background task; without an IBle it does nothing.
     */
    private void scanLeDevice(final boolean enable) {
        BleApplication app = (BleApplication) getApplicationContext();
        mBle = app.getIBle();
        if (mBle != null) {

            if (enable) {
                x.task().run(new Runnable() {

                    @Override
                    public void run() {
                        mBle.startScan();
                    }
                });
            } else {
                x.task().run(new Runnable() {

                    @Override
                    public void run() {
                        mBle.stopScan();
                    }
                });
            }
        }
    }
}

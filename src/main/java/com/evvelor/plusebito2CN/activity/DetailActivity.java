/*
 * Drives the Bluetooth exchange with the connected device and hosts a three-page pager (history,
 * dashboard, settings). BLE broadcasts arrive in mBleReceiver, and each received packet goes
 * through dealData. dealData parses the packet according to the global Constant.status and posts
 * EventBus events that the fragments consume. File download is a chain spread over
 * onFileListEvent, dealData, requestNextFile and a one-shot retry Timer, with its progress kept in
 * fields and in Constant.sFileNum. onPageSelected starts or stops the wave-polling Handler loop
 * and the info timer, and cancels downloads when the first page is left. Finished files are stored
 * with xUtils, and with auto sync on, unsent ones are posted to a web service.
 */
package com.evvelor.plusebito2CN.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTReadUtils;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.bluetooth.GetFactoryResetResultAckPkg;
import com.evvelor.plusebito2CN.bluetooth.GetInfoAckPkg;
import com.evvelor.plusebito2CN.bluetooth.GetInstantParaAckPkg;
import com.evvelor.plusebito2CN.bluetooth.ParaSyncAckPkg;
import com.evvelor.plusebito2CN.bluetooth.ReadContentAckPkg;
import com.evvelor.plusebito2CN.bluetooth.StartReadAckPkg;
import com.evvelor.plusebito2CN.bluetooth.WaveAckPkg;
import com.evvelor.plusebito2CN.eventBusEvent.BeginUpdateEvent;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DealDataEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DownloadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FactoryResetEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FileListEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushBVEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushDashBoardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushWaveEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoTimerEvent;
import com.evvelor.plusebito2CN.eventBusEvent.IntEvent;
import com.evvelor.plusebito2CN.eventBusEvent.KeyboardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.eventBusEvent.TimerEvent;
import com.evvelor.plusebito2CN.eventBusEvent.UploadDataEvent;
import com.evvelor.plusebito2CN.fragment.DashboardFragment;
import com.evvelor.plusebito2CN.fragment.DeviceFragment;
import com.evvelor.plusebito2CN.fragment.HomeFragment;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.ParaInstantData;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.WaveData;
import com.evvelor.plusebito2CN.tools.HomeWatcherReceiver;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.tools.SoftKeyboardStateHelper;
import com.evvelor.plusebito2CN.utils.ArrayUtils;
import com.evvelor.plusebito2CN.utils.DoubleClickExitHelper;
import com.evvelor.plusebito2CN.utils.InternetUtils;
import com.evvelor.plusebito2CN.utils.JsonUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.RegisterReceiverUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the pager listener so onPageSelected can tie page changes to device polling, and the
 * keyboard listener so keyboard state can be rebroadcast as events.
 */
public class DetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Bundle key under which onSaveInstanceState stores the current page; onCreate reads it back
     * and defaults to page 0.
     */
    private static final String KEY_SELECTED_POSITION = "key_selected_position";
    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar mBottomNavBar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * BLE interface taken from BleApplication in onCreate; every BTWriteUtils call receives it,
     * and scanLeDevice and the reconnect branch use it directly.
     */
    protected IBle mBle;
    /**
     * Index of the selected page, updated in onPageSelected; the wave loop keeps rescheduling
     * itself only while it equals 1.
     */
    private int pagerPosition = 0;
    /**
     * Message codes for handler: this one drives the wave-request loop, while showRedPoint and
     * hideRedPoint recolour the settings-tab badge. They must stay distinct because handleMessage
     * tells them apart only by msg.what.
     */
    private int waveHandler = 88;
    private int showRedPoint = 1;
    private int hideRedPoint = 2;
    private DeviceFragment deviceFragment;
    /**
     * Buffer sized to the file size announced by the start-read reply; addDataToPool copies each
     * packet's data into it at offset packet number × 512.
     */
    private byte[] dataPool;
    /**
     * Number of the last content packet received; both the next request and the retry timer ask
     * for curNum + 1.
     */
    private int curNum = 0;
    /**
     * Packet count for the current file, the ceiling of fileSize / 512; the packet numbered num −
     * 1 completes the file.
     */
    private int num;
    /**
     * Expected length of the final partial packet plus 8 extra bytes, or 0 when the file size is a
     * multiple of 512; passed to BTReadUtils.readContentData together with num.
     */
    private int lastPkgBytes;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Announced size of the file being read; downLoadSize counts the data bytes received so far
     * and is reset to 0 when a file starts or the download ends or is cancelled.
     */
    private volatile int fileSize;
    private volatile double downLoadSize = 0;
    /**
     * Names of the files to fetch, set by onFileListEvent; Constant.sFileNum indexes the current
     * one.
     */
    private String[] fileList;
    @Nullable
    private Timer readDataTimer = new Timer();
    /**
     * xUtils database opened in onCreate from the application's DaoConfig; the background tasks
     * use it to save device records and update their parameters.
     */
    private DbManager db;
    /**
     * Device found during reconnection whose address matches Constant.sDevice; the
     * service_discovered branch posts it on EventBus.
     */
    private BluetoothDevice mDevice;

    /**
     * Dot badge on the settings tab, created transparent in initViews; handler messages
     * showRedPoint and hideRedPoint make it visible or hide it by changing its colour.
     */
    private ShapeBadgeItem shapeBadgeItem;

    private TextBadgeItem textBadgeItem;

    /**
     * Adapter given to the dashboard and device fragments and used for the getItem(0) lookups of
     * the home fragment; initViews gives the pager itself a second adapter over the same list.
     */
    ViewPagerAdapter adapter;
    /**
     * The three page fragments in pager order: home, dashboard, device. initViews builds the list
     * once, and onDestroy sets it to null.
     */
    private ArrayList<Fragment> mFragment;

    DashboardFragment dashboardFragment;

    /**
     * Replaces the Handler that onAttachFragment passes to a DeviceFragment; a fragment attached
     * later receives the replacement, while one attached earlier keeps the old Handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs as each fragment attaches, including ones the system recreates. A DeviceFragment is
     * remembered and given the activity's current handler.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof DeviceFragment) {
            deviceFragment = (DeviceFragment) fragment;
            deviceFragment.setHandler(handler);
        }
    }

    /**
     * Parses one notification from the device. The case is chosen by the global Constant.status,
     * not by the packet bytes, so a reply is read as whatever request type that value names.
     * Nothing is parsed while Constant.sO2Device is null, and onCreate tries to restore it from
     * the database.
     */
    private void dealData(final byte[] buf) {
        if (Constant.sO2Device != null) {
            switch (Constant.status) {
                case Constant.GET_INFO:
                    // A null result means this packet gave no usable reply, and the whole case is
                    // skipped.
                    byte[] resultInfo = BTReadUtils.readData(buf, 520, Constant.GET_INFO);
                    if (resultInfo != null) {
                        GetInfoAckPkg ackPkg = new GetInfoAckPkg(resultInfo);
                        if (ackPkg.getCmd() == 0) {
                            if (ackPkg.getDataBufStr() == null) {
                                return;
                            }
                            final String O2Info = ackPkg.getDataBufStr();
                            final O2Device o2Device = O2Device.decodeO2Device(O2Info, Constant.sDevice.getName());
                            if (o2Device == null) {
                                return;
                            }
                            //保存设备名称和sn号
                            PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", o2Device.getDeviceName());
                            PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", o2Device.getSN());
                            // The database write and the update of Constant.sO2Device run on an
                            // xUtils background thread, so code that reads sO2Device right after
                            // this case may still see the previous record.
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        O2Device o2Device = O2Device.decodeO2Device(O2Info, Constant.sDevice.getName());
                                        db.saveOrUpdate(o2Device);
                                        Constant.sO2Device = o2Device;
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // This dispatch runs whenever a reply was parsed, even when its cmd was
                        // non-zero. During a reconnect (reConnectEvent set by onDeviceEvent) it
                        // posts ServiceEvent. Otherwise the home page's info timer or its first
                        // load start a download, and a request made from the settings page only
                        // refreshes that page through FlushBVEvent.
                        if (Constant.reConnectEvent) {
                            EventBus.getDefault().post(new ServiceEvent(true));
                        } else {
                            if (Constant.getInfoTimerEvent || Constant.isHomeFirstInit) {
                                LogUtils.d("startDownloadEvent started");
                                startDownloadEvent();
                            } else if (Constant.getInfoClick) {
                                Constant.getInfoClick = false;
                                EventBus.getDefault().post(new FlushBVEvent(true));
                            }
                        }
                    }
                    break;

                case Constant.START_READ:
                    // Start-read reply: on cmd 0 it sizes the buffer and asks for packet 0; on any
                    // other cmd, or a negative size, the file is skipped and the next one
                    // requested.
                    byte[] resultStartRead = BTReadUtils.readData(buf, 12, Constant.START_READ);
                    if (resultStartRead != null) {
                        LogUtils.d("result" + resultStartRead.length);
                        StartReadAckPkg startReadAckPkg = new StartReadAckPkg(resultStartRead);
                        if (startReadAckPkg.getCmd() == 0 && startReadAckPkg.getFileSize() >= 0) {
                            fileSize = startReadAckPkg.getFileSize();
                            dataPool = new byte[fileSize];
                            // Example: fileSize 1300 gives num 2 and lastPkgBytes 276; then num
                            // becomes 3 and lastPkgBytes 284 (276 data bytes plus 8). For fileSize
                            // 1024 the remainder is 0, so num stays 2 and lastPkgBytes stays 0.
                            num = fileSize / 512;
                            lastPkgBytes = fileSize % 512;

                            num = num + (lastPkgBytes == 0 ? 0 : 1);
                            lastPkgBytes = lastPkgBytes + (lastPkgBytes == 0 ? 0 : 8);
                            LogUtils.d(num + "num");
                            LogUtils.d(lastPkgBytes + "lastPkgBytes");
                            LogUtils.d(fileSize + "fileSize");
                            // Requests content packet 0; each later packet is requested from the
                            // READ_CONTENT case as the previous one arrives.
                            BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, 0);
                        } else {
                            requestNextFile(fileList);
                        }
                    }
                    break;

                case Constant.END_READ:
                    // End-read acknowledgement: once it is parsed, the next file is requested, or
                    // the list is finished.
                    byte[] resultEndRead = BTReadUtils.readData(buf, 12, Constant.END_READ);
                    if (resultEndRead != null) {
                        LogUtils.d("result" + resultEndRead.length);
                        requestNextFile(fileList);
                    }
                    break;

                case Constant.READ_CONTENT:
                    // lastPkgBytes and num come from the START_READ case and are passed along with
                    // the raw bytes.
                    byte[] resultReadContent = BTReadUtils.readContentData(buf, 520, lastPkgBytes, num);
                    if (resultReadContent != null) {
                        LogUtils.d("result" + resultReadContent.length);

                        ReadContentAckPkg readContentAckPkg = new ReadContentAckPkg(resultReadContent);
                        curNum = readContentAckPkg.getPkgNum();
                        byte[] dataBuf = readContentAckPkg.getDataBuf();

                        // Example: with fileSize 1300, after packets 0 and 1 downLoadSize is 1024,
                        // so temp is 78.77 and progress is 78. IntEvent also carries the one-based
                        // file number and the file count.
                        downLoadSize += dataBuf.length;
                        double temp = downLoadSize * 1.0 / fileSize * 100;
                        int progress = Double.valueOf(temp).intValue();
                        LogUtils.d("进度：" + progress);
                        EventBus.getDefault().post(new IntEvent(progress, Constant.sFileNum + 1, fileList.length));

                        // This local has the same name as the field but holds the full buffer only
                        // when the packet just added was the last one; otherwise it is null.
                        byte[] dataPool = addDataToPool(dataBuf);

                        if (dataPool == null) {
                            //数据没有传完,继续下一个包
                            stopReadData();
                            BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, curNum + 1);
                            // Stopping before scheduling keeps a single retry timer. If no packet
                            // arrives within 15 seconds, the new timer sends the request for
                            // curNum + 1 again; the next packet's stopReadData cancels it.
                            beginReadData(readDataTimerTask(), 15000L);

                        } else {
                            //收到完整文件,终止timer
                            stopReadData();
                            //保存收到的文件到数据库
                            final String mSN = Constant.sO2Device.getSN();
                            // The SN read above requires Constant.sO2Device. The guard then drops
                            // the file, without saving it or sending end-read, when the list is
                            // missing or Constant.sFileNum is past its last index.
                            if (fileList == null || Constant.sFileNum > fileList.length - 1) {
                                return;
                            }
                            final String mFileName = fileList[Constant.sFileNum];
                            // Each file is stored under the device SN and its file name; the
                            // upload code later selects rows by these same two columns.
                            final SleepData sleepData = new SleepData(mSN, mFileName, dataPool, false);
                            //在子线程里存储数据
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The task opens its own DbManager from the application's
                                        // DaoConfig instead of using the field.
                                        DbManager db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
                                        db.saveOrUpdate(sleepData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // 接收完一个文件后，发送End_Read包,准备请求下一个文件
                            BTWriteUtils.writeEndReadPkg(Constant.sDeviceAddress, mBle);
                        }
                    }
                    break;

                case 12:
                    // A status 12 reply is read with length 21; on cmd 0 with a data buffer it
                    // refreshes the dashboard with a ParaInstantData.
                    byte[] resultParaInstant = BTReadUtils.readData(buf, 21, 12);
                    if (resultParaInstant != null) {
                        GetInstantParaAckPkg instantParaAckPkg = new GetInstantParaAckPkg(resultParaInstant);
                        if (instantParaAckPkg.getCmd() == 0) {
                            if (instantParaAckPkg.getDataBuf() != null) {
                                ParaInstantData instantData = new ParaInstantData(instantParaAckPkg.getDataBuf());
                                EventBus.getDefault().post(new FlushDashBoardEvent(instantData));
                            }
                        }
                    }
                    break;
                case 13:
                    // Synchronized on the activity. beforeTime is refreshed on every wave packet,
                    // so the wave loop in handler sends a new request only after more than a
                    // second without one.
                    synchronized (this) {
                        beforeTime = System.currentTimeMillis();
                        byte[] resultWave = BTReadUtils.readWaveData(buf);
                        if (resultWave != null) {
                            WaveAckPkg waveAckPkg = new WaveAckPkg(resultWave);
                            WaveData waveData = new WaveData(waveAckPkg.getDataBuf());
                            //画波形图
                            EventBus.getDefault().post(new FlushWaveEvent(waveData));
                            // Running total of wave samples since the activity was created,
                            // written to the log.
                            allWaveLength += waveData.getWaveLength();
                            SuperLogUtils.d("waveResult:length:" + waveAckPkg.getWaveLength() + "Package No:" + waveAckPkg.getPackageNo() + "allWaveLength:" + allWaveLength);
                        }
                    }
                    break;
                case 8:
                    // Statuses 8, 9 and 10 follow one pattern. On a cmd 0 acknowledgement, a
                    // background task writes Constant.sCurMotor, sCurOxiThr or sCurPedtar into the
                    // O2Device row for the current SN, rereads Constant.sO2Device, and posts
                    // DealDataEvent(true). Any other cmd posts DealDataEvent(false).
                    byte[] resultParaMotor = BTReadUtils.readData(buf, 12, 8);
                    if (resultParaMotor != null) {
                        ParaSyncAckPkg paraSyncAckPkg = new ParaSyncAckPkg(resultParaMotor);
                        if (paraSyncAckPkg.getCmd() == 0) {
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The row is updated by its mSN column and then reread by
                                        // id, so the in-memory device holds what was stored.
                                        db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurMotor", Constant.sCurMotor));
                                        Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                                        SuperLogUtils.d(Constant.sO2Device.getCurMotor());
                                        EventBus.getDefault().post(new DealDataEvent(true));
                                        Constant.intensityClick = false;
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            EventBus.getDefault().post(new DealDataEvent(false));
                            Constant.intensityClick = false;
                        }
                    }
                    break;
                case 9:
                    byte[] resultParaOxiThr = BTReadUtils.readData(buf, 12, 9);
                    if (resultParaOxiThr != null) {
                        ParaSyncAckPkg paraSyncAckPkg = new ParaSyncAckPkg(resultParaOxiThr);
                        if (paraSyncAckPkg.getCmd() == 0) {
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurOxiThr", Constant.sCurOxiThr));
                                        Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                                        LogUtils.d(Constant.sO2Device.getCurOxiThr());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    EventBus.getDefault().post(new DealDataEvent(true));
                                    Constant.thresholdClick = false;
                                }
                            });
                        } else {
                            EventBus.getDefault().post(new DealDataEvent(false));
                            Constant.thresholdClick = false;
                        }
                    }
                    break;
                case 10:
                    byte[] resultParaPedtar = BTReadUtils.readData(buf, 12, 10);
                    if (resultParaPedtar != null) {
                        ParaSyncAckPkg paraSyncAckPkg = new ParaSyncAckPkg(resultParaPedtar);
                        if (paraSyncAckPkg.getCmd() == 0) {
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurPedtar", Constant.sCurPedtar));
                                        Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                                        LogUtils.d(Constant.sO2Device.getCurPedtar());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // Status 10 changes no click flag on either path.
                                    EventBus.getDefault().post(new DealDataEvent(true));
                                }
                            });
                        } else {
                            EventBus.getDefault().post(new DealDataEvent(false));
                        }
                    }
                    break;

                case Constant.FACTORY_RESET:
                    //恢复出厂设置
                    LogUtils.d(Constant.status + " Constant.FACTORY_RESET://恢复出厂设置");
                    // Constant.status is passed as the type, so readData uses the same value that
                    // selected this case.
                    byte[] resultFactoryResetResult = BTReadUtils.readData(buf, 12, Constant.status);
                    if (resultFactoryResetResult != null) {
                        GetFactoryResetResultAckPkg getFactoryResetResultAckPkg = new GetFactoryResetResultAckPkg(resultFactoryResetResult);
                        // A parsed reply with cmd 0 reports success; any other cmd, or a reply
                        // that could not be parsed, reports failure through
                        // FactoryResetEvent(false).
                        if (getFactoryResetResultAckPkg.getCmd() == 0) {
                            LogUtils.d("恢复出厂设置成功");
                            EventBus.getDefault().post(new FactoryResetEvent(true));
                        } else {
                            EventBus.getDefault().post(new FactoryResetEvent(false));
                        }
                    } else {
                        EventBus.getDefault().post(new FactoryResetEvent(false));
                    }
                    break;
            }
        }

    }

    /**
     * Builds the download list on a background task with ArrayUtils.downloadList, from the
     * database and the current device. The event is posted only if Constant.getInfoTimerEvent is
     * still true when the list is ready; leaving the home page clears that flag in onPageSelected.
     */
    private void startDownloadEvent() {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                String[] fileList = ArrayUtils.downloadList(db, Constant.sO2Device);
                if (fileList != null) {
                    LogUtils.d("FILELISTEVENT");
                    if (Constant.getInfoTimerEvent) {
                        EventBus.getDefault().post(new DownloadEvent(true, fileList));
                    }
                }
            }
        });
    }

    /**
     * Schedules the task once after the delay on a new Timer and drops the reference to any
     * previous one; its only caller stops the old timer first. It returns true in every case.
     */
    private boolean beginReadData(final TimerTask timerTask, Long time) {
        readDataTimer = new Timer();
        readDataTimer.schedule(timerTask, time);
        LogUtils.d("start Timer");
        return true;
    }

    /**
     * Cancelling the Timer also discards its pending task. It can be called repeatedly or with no
     * timer at all, and it returns true in every case.
     */
    private boolean stopReadData() {
        if (readDataTimer != null) {
            readDataTimer.cancel();
        }
        readDataTimer = null;
        LogUtils.d("stop Timer");
        return true;
    }

    @NonNull
    private TimerTask readDataTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, curNum + 1);
            }
        };
    }

    //请求下一个文件,若没有,则恢复标志
    private void requestNextFile(String[] fileList) {
        // Example: with 3 files, sFileNum 0 or 1 moves on to the next file. At 2 the download
        // ends: sFileNum returns to -1, downLoadSize to 0, and DownloadEvent(false) is posted.
        if (Constant.sFileNum < fileList.length - 1) {
            downloadNextFile(fileList);
        } else {
            downLoadSize = 0;
            Constant.sFileNum = -1;
            LogUtils.d("读取文件结束!!!做下一步操作");
            EventBus.getDefault().post(new DownloadEvent(false, fileList));
        }
    }

    //下载下一个文件
    private void downloadNextFile(String[] fileList) {
        // Advances the index, reports 0% for the new file (numbered from 1) and sends start-read
        // for it; the bound check keeps the index inside the list.
        Constant.sFileNum = Constant.sFileNum + 1;
        LogUtils.d(Constant.sFileNum + "Constant.sFileNum");
        EventBus.getDefault().post(new IntEvent(0, Constant.sFileNum + 1, fileList.length));
        downLoadSize = 0;
        if (Constant.sFileNum < fileList.length) {
            LogUtils.d(Constant.sFileNum + "Constant.sFileNum");
            BTWriteUtils.writeStartReadPkg(Constant.sDeviceAddress, mBle, fileList[Constant.sFileNum]);
        }
    }

    //接收下载文件列表
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFileListEvent(@NonNull FileListEvent fileListEvent) {
        // Runs on an EventBus background thread, and a null or empty list is ignored. Incrementing
        // from the -1 left by a finished or cancelled download starts at file 0. The START_READ
        // reply then carries the exchange on.
        String[] tempFileList = fileListEvent.getFileList();
        if (tempFileList == null || tempFileList.length == 0) {
            return;
        }
        fileList = tempFileList;
        Constant.sFileNum = Constant.sFileNum + 1;
        if (Constant.sFileNum < fileList.length) {
            LogUtils.d(Constant.sFileNum + "Constant.sFileNum");
            BTWriteUtils.writeStartReadPkg(Constant.sDeviceAddress, mBle, fileList[Constant.sFileNum]);
        }
    }

    //拼包
    @Nullable
    public byte[] addDataToPool(@Nullable byte[] buf) {
        if (buf == null || buf.length == 0 || dataPool == null) {
            return null;
        }
        // Example: for packet 2 of a 1300-byte file, curPos is 1024 and the 276 data bytes exactly
        // fill the remaining space. They are copied, and since 2 equals num − 1, the full buffer
        // is returned. A packet that would overrun the buffer, or a negative packet number, is not
        // copied and yields null.
        int curPos = curNum * 512;
        if (curNum >= 0 && curPos >= 0 && buf.length <= dataPool.length - curPos) {
            System.arraycopy(buf, 0, dataPool, curPos, buf.length);
            LogUtils.d(dataPool.length + "dataPool");
            LogUtils.d(curPos + "curPos");
            LogUtils.d(curNum + "curNum");
            // Completion is judged only by the packet number reaching num − 1.
            if (curNum == num - 1) {
                return dataPool;
            }
        }
        return null;
    }

    /**
     * Handler on the main thread, where the activity is constructed. The wave message reposts
     * itself every 100 ms while page 1 is shown, the link is up, and an address and mBle exist. It
     * writes a request only when more than 1000 ms have passed since beforeTime. Example: with the
     * last wave at t, checks up to t+1000 do nothing, and the check near t+1100 writes a request.
     * Any failed condition ends the loop until onPageSelected restarts it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == waveHandler) {
                long currTime = System.currentTimeMillis();
                long timeBetween = currTime - beforeTime;
                if (pagerPosition == 1 && Constant.connected && Constant.sDeviceAddress != null && mBle != null) {
                    if (timeBetween > 1000) {
                        SuperLogUtils.d("时间间隔：" + timeBetween);
                        BTWriteUtils.writeWavePkg(Constant.sDeviceAddress, mBle, "write wave", (byte) 0);
                        beforeTime = System.currentTimeMillis();
                    }
                    handler.sendEmptyMessageDelayed(waveHandler, 100);
                }
            } else if (msg.what == showRedPoint) {
                LogUtils.d("show redpoint msg");
                // Relies on shapeBadgeItem, which initViews creates during onCreate.
                shapeBadgeItem.setShapeColorResource(R.color.red);
            } else if (msg.what == hideRedPoint) {
                shapeBadgeItem.setShapeColorResource(R.color.transparent);
            }
        }
    };
    /**
     * Registered in onCreate with BleService's filter and unregistered in onDestroy. Registered
     * without a scheduler, it runs onReceive on the main thread, so dealData and the events it
     * posts start there.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            final String action = intent.getAction();
            // Connecting posts BooleanEvent(true) and a drop posts BooleanEvent(false);
            // onBooleanEvent then stops or restarts scanning, which is how reconnection begins.
            if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
                Constant.connected = true;
                EventBus.getDefault().post(new BooleanEvent(true));
            } else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
                Constant.connected = false;
                EventBus.getDefault().post(new BooleanEvent(false));
                DetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetailActivity.this.getApplicationContext(), R.string.disconnected, Toast.LENGTH_SHORT).show();
                    }
                });

            } else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {
                if (mDevice != null) {
                    EventBus.getDefault().post(mDevice);
                }
            } else if ("com.landatia.sdk.ble.characteristic_read".equals(action) || "com.landatia.sdk.ble.characteristic_changed".equals(action)) {

                // The raw characteristic bytes come from the VALUE extra and go to dealData for
                // both reads and change notifications.
                byte[] buf = intent.getExtras().getByteArray("VALUE");
                assert buf != null;
                dealData(buf);

            } else if ("com.landatia.sdk.ble.characteristic_write".equals(action)) {
                // A successful write clears Constant.requestFailed; a request_failed broadcast
                // sets it and shows a toast on the UI thread.
                Constant.requestFailed = false;
            } else if ("com.landatia.sdk.ble.request_failed".equals(action)) {
                Constant.requestFailed = true;
                DetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetailActivity.this.getApplicationContext(), "BLE request failed!", Toast.LENGTH_SHORT).show();
                    }
                });

            } else if ("com.landatia.sdk.ble.not_supported".equals(action)) {

            } else if ("com.landatia.sdk.ble.characteristic_notification".equals(action)) {

            } else if ("com.landatia.sdk.ble.no_bt_adapter".equals(action)) {

            } else if ("com.landatia.sdk.ble.device_found".equals(action)) {
                // During reconnection a scanned device is used only if its address matches the
                // stored Constant.sDevice. The connect request and the mDevice assignment then
                // lead to service_discovered, which posts mDevice to onDeviceEvent.
                if (Constant.isReConnect) {
                    BluetoothDevice device = intent.getExtras().getParcelable("DEVICE");
                    if (device != null && device.getAddress() != null && !device.getAddress().equals("")) {
                        if (Constant.sDevice != null && Constant.sDevice.getAddress().equals(device.getAddress())) {
                            mBle.requestConnect(device.getAddress());
                            mDevice = device;
                        }
                    }
                }
            }
        }
    };
    int allWaveLength = 0;

    /**
     * Time of the last wave packet or wave request, shared by dealData and the wave loop; being
     * static, it is shared by every instance of the activity.
     */
    public static long beforeTime;
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Constant.initStatusBar(this);
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(this);
        RegisterReceiverUtils.registerConnectionChangeReceiver(this);
        // ButterKnife.bind has to follow setContentView, and the bound views such as mViewPager
        // can be used only after it.
        ButterKnife.bind(this);
        mViewPager.setOffscreenPageLimit(3);
        EventBus.getDefault().register(this);
        BleApplication app = (BleApplication) getApplication();
        mBle = app.getIBle();
        db = x.getDb(app.getDaoConfig());
        AppManager.getInstance().addActivity(this);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this, mBle);

        // If no device is loaded, the record is restored by the SN saved in preferences, or from
        // the first stored device when no SN was saved. A database error leaves sO2Device null,
        // which makes dealData ignore packets.
        if (Constant.sO2Device == null) {
            try {
                if (PreferenceUtils.readStrPreferences(getApplicationContext(), "current_device_SN") == null) {
                    Constant.sO2Device = db.selector(O2Device.class).findFirst();
                } else {
                    Constant.sO2Device = db.findById(O2Device.class, PreferenceUtils.readStrPreferences(getApplicationContext(), "current_device_SN"));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Restores the page after recreation; initViews selects it in both the navigation bar and
        // the pager.
        int selectedPosition = 0;
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION, 0);
        }
        initViews(selectedPosition);

        // Watches the root layout for the soft keyboard; the callbacks rebroadcast its state as
        // KeyboardEvent.
        SoftKeyboardStateHelper mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.ll_detail));
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With auto sync on, every resume posts UploadDataEvent, which upLoadDataEvent handles on
        // a background thread.
        if (PreferenceUtils.readBoolPreferences(getApplicationContext(), "auto_sync")) {
            EventBus.getDefault().post(new UploadDataEvent(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetWorkEvent(NetWorkEvent netWorkEvent) {
        if (netWorkEvent.isConnected()) {
            //自动上传处理
            if (PreferenceUtils.readBoolPreferences(getApplicationContext(), "auto_sync")) {
                upLoadingData(db);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void upLoadDataEvent(UploadDataEvent event) {
        if (event.isUpload()) {
            //自动上传处理
            upLoadingData(db);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pager page, which onCreate reads back.
        outState.putInt(KEY_SELECTED_POSITION, mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void initViews(int selectedPosition) {
        mBottomNavBar.setMode(2);
        textBadgeItem = new TextBadgeItem()
                .setBorderWidth(3)
                .setAnimationDuration(200)
                .setBackgroundColorResource(R.color.transparent)
                .setHideOnSelect(false)
                .setTextColor(R.color.transparent)
                .setText("1");
        // The dot badge is attached to the third tab and starts transparent, so it stays invisible
        // until a showRedPoint message recolours it.
        shapeBadgeItem = new ShapeBadgeItem()
                .setShape(0)
                .setSizeInDp(this, 10, 10)
                .setShapeColorResource(R.color.transparent)
                .setHideOnSelect(false)
                .setAnimationDuration(200);
        mBottomNavBar.setBackgroundStyle(1);
        mBottomNavBar
                .addItem(new BottomNavigationItem(R.drawable.home_selected,
                        R.string.history)
                        .setInactiveIconResource(R.drawable.home)
                        .setActiveColorResource(R.color.light_blue))
                .addItem(new BottomNavigationItem(R.drawable.dashboard_selected,
                        R.string.dashboard).setInactiveIconResource(
                        R.drawable.dashboard).setActiveColorResource(R.color.light_blue))
                .addItem(new BottomNavigationItem(R.drawable.device_selected,
                        R.string.settings).setInactiveIconResource(
                        R.drawable.device).setActiveColorResource(R.color.light_blue)
                        .setBadgeItem(shapeBadgeItem))
                .setFirstSelectedPosition(selectedPosition)
                .initialise();
        // Selecting a tab moves the pager without animation, which calls onPageSelected. Leaving
        // the home tab also dismisses its progress dialog after 500 ms; the mFragment check skips
        // this once onDestroy has cleared the list.
        mBottomNavBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                mViewPager.setCurrentItem(position, false);
                //切换到其他页面后，延迟关闭首页的进度框
                if (position != 0) {
                    mBottomNavBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mFragment != null) {
                                HomeFragment fragment = (HomeFragment) adapter.getItem(0);
                                fragment.dismissProgressDialog();
                            }
                        }
                    }, 500);
                }
            }
        });
        //interaction between dashboard fragment and devicemode fragment
        if (mFragment == null) {
            // The fragments are created only while mFragment is null; the home fragment receives
            // the pager.
            mFragment = new ArrayList<>();
            final HomeFragment homeFragment = new HomeFragment();
            homeFragment.setViewPager(mViewPager);
            mFragment.add(homeFragment);
            dashboardFragment = new DashboardFragment();
            mFragment.add(dashboardFragment);
            deviceFragment = new DeviceFragment();
            mFragment.add(deviceFragment);
        }
        // The adapter field is handed to the dashboard and device fragments. The second setAdapter
        // below puts an anonymous adapter over the same list on the pager, so both return the same
        // fragment objects.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        dashboardFragment.setAdapter(adapter);
        deviceFragment.setAdapter(adapter);
        // With three pages, an offscreen limit of 2 keeps every fragment alive from any position;
        // this replaces the 3 set in onCreate.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        });
        // The saved page is set before the listener is added, so onPageSelected is not called for
        // this initial page.
        mViewPager.setCurrentItem(selectedPosition);
        mViewPager.addOnPageChangeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBeginUpdate(BeginUpdateEvent beginUpdateEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBooleanEvent(@NonNull BooleanEvent booleanEvent) {
        if (booleanEvent.isConnected()) {
            scanLeDevice(false);
        } else {
            scanLeDevice(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceEvent(BluetoothDevice device) {
        Constant.sDevice = device;
        Constant.sDeviceAddress = Constant.sDevice.getAddress();
        PreferenceUtils.savePreferences(getApplicationContext(), "device_address", Constant.sDeviceAddress);
        Constant.reConnectEvent = true;
        BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle);
    }

    /**
     * Does nothing while mBle is null.
     */
    private void scanLeDevice(boolean enable) {
        if (mBle != null) {
            if (enable) {
                mBle.startScan();
            } else {
                mBle.stopScan();
            }
        }
    }

    /**
     * 注册HomeKey监听广播
     *
     * @param context
     */
    private void registerHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast for closing system dialogs, which a
        // home key press triggers; HomeWatcherReceiver handles it.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * 反注册监听HomeKey的广播
     *
     * @param context
     */
    private void unregisterHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "unregisterHomeKeyReceiver");
        // Skipped when no receiver was registered.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations. Removing all handler messages ends the wave loop,
        // stopReadData cancels a pending retry, and clearing mFragment makes a delayed tab
        // runnable skip its work.
        super.onDestroy();
        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(this);
        RegisterReceiverUtils.unregisterConnectionChangeReceiver(this);
        EventBus.getDefault().unregister(this);
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        handler.removeCallbacksAndMessages(null);
        stopReadData();
        mFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to DoubleClickExitHelper, whose result decides whether the key is consumed;
        // every other key takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Any page change clears both first-init flags, so from then on a GET_INFO reply starts a
        // download only through getInfoTimerEvent.
        Constant.isDashboardFirstInit = false;
        Constant.isHomeFirstInit = false;
        pagerPosition = position;
        mBottomNavBar.selectTab(position, false);
        // Page 1 arms the wave loop after 100 ms with beforeTime set to now, so the first wave
        // request goes out about 1.1 s after the page is shown. Other pages remove pending wave
        // messages.
        if (position != 1) {
            EventBus.getDefault().post(new TimerEvent(true));
            handler.removeMessages(waveHandler);
        } else {
            EventBus.getDefault().post(new TimerEvent(false));
            beforeTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(waveHandler, 100);
        }
        // Entering page 2 sets getInfoClick once and posts GetInfoEvent(false); any other page
        // clears the flag. A GET_INFO reply therefore leads to FlushBVEvent only while page 2 is
        // shown.
        if (position != 2) {
            EventBus.getDefault().post(new GetInfoEvent(true));
            Constant.getInfoClick = false;
        } else if (!Constant.getInfoClick) {
            Constant.getInfoClick = true;
            EventBus.getDefault().post(new GetInfoEvent(false));
        }
        //离开首页时取消获取信息的计时器并结束下载
        if (position != 0) {
            EventBus.getDefault().post(new GetInfoTimerEvent(true));
            Constant.getInfoTimerEvent = false;
            LogUtils.d("getInfoTimerEvent canceled");
            downLoadSize = 0;
            Constant.sFileNum = -1;
            LogUtils.d("读取文件结束!!!做下一步操作");
            EventBus.getDefault().post(new DownloadEvent(false, fileList));

            // adapter.getItem(0) returns the same HomeFragment instance that the pager shows.
            HomeFragment fragment = (HomeFragment) adapter.getItem(0);
            fragment.dismissProgressDialog();
        } else {
            if (!Constant.getInfoTimerEvent) {
                Constant.getInfoTimerEvent = true;
            }
            EventBus.getDefault().post(new GetInfoTimerEvent(false));
            LogUtils.d("getInfoTimerEvent started");
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void upLoadingData(DbManager db) {
        // Uploads only with a loaded device, a saved email, password and medicalId, and an
        // available network; otherwise it returns quietly. A missing or empty record list also
        // does nothing.
        if (Constant.sO2Device == null || PreferenceUtils.readStrPreferences(getApplicationContext(), "email") == null || PreferenceUtils.readStrPreferences(getApplicationContext(), "password") == null || PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") == null) {
            return;
        }
        if (!NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            return;
        }
        try {
            List<SleepData> sleepDataList = Constant.sO2Device.getSleepData(db);
            if (sleepDataList == null || sleepDataList.size() == 0) {

            } else {
                NotLoadDataList(sleepDataList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the records not yet marked uploaded, in their original order, and passes them on,
     * possibly as an empty list.
     */
    private void NotLoadDataList(List<SleepData> sleepDataList) {
        List<SleepData> tempSleepDataList = new ArrayList<>();
        for (SleepData sleepData : sleepDataList) {
            if (!sleepData.isUploaded()) {
                tempSleepDataList.add(sleepData);
            }
        }
        upLoadingDataList(tempSleepDataList);
    }

    private void upLoadingDataList(final List<SleepData> tempSleepDataList) {
        // An empty list returns before any upload flag or event is touched.
        if (tempSleepDataList.size() == 0) {
            return;
        }
        final List<SleepData> uploadingData = tempSleepDataList;
        // Requests still running; the last one to finish marks the upload done.
        final int[] running = {uploadingData.size()};
        // Signals the start of an upload: Constant.uploading is 1 while requests run and becomes 2
        // when the last observation finishes.
        EventBus.getDefault().post(new FlushUpLoadEvent(true));
        Constant.uploading = 1;
        // The patient record is posted first. Observations are sent only from its success
        // callback, after the returned patient id has been saved.
        RequestParams params = new RequestParams("https://cloud.vendor.example/patient");
        params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
        params.addHeader("Content-Type", "application/json+fhir");
        params.setAsJsonContent(true);
        params.setBodyContent(InternetUtils.patientToString(getApplicationContext()));
        params.setConnectTimeout(60 * 1000);
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                InternetUtils.savePatientId(result, getApplicationContext());
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        // Each record gets its own observation request, all started in one loop
                        // without waiting for earlier ones. Each onFinished decrements running,
                        // which starts at the record count, so the end state is posted once, after
                        // the last request has ended, whether it succeeded or failed.
                        for (final SleepData sleepData : uploadingData) {
                            EventBus.getDefault().post(new FlushUpLoadEvent(true));
                            Constant.uploading = 1;
                            SuperLogUtils.d(sleepData.getSN());
                            RequestParams params = new RequestParams("https://cloud.vendor.example/observation");
                            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
                            params.addHeader("Accept", "application/json+fhir");
                            params.addHeader("Content-Type", "application/json+fhir");
                            params.setAsJsonContent(true);
                            params.setBodyContent(observationToJson(sleepData));
                            params.setConnectTimeout(60 * 1000);

                            x.http().post(params, new Callback.CommonCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    SuperLogUtils.d(result.toString());
                                    try {
                                        // On success the row matching the current device SN and
                                        // this file name is marked uploaded, so later runs skip
                                        // it.
                                        db.update(SleepData.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).and("mFileName", "=", sleepData.getFileName()), new KeyValue("mIsUploaded", true));
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                    ex.printStackTrace();
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {
                                    SuperLogUtils.d("finish===");
                                    if (--running[0] == 0) {
                                        EventBus.getDefault().post(new FlushUpLoadEvent(false));
                                        Constant.uploading = 2;
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @NonNull
    private String observationToJson(@NonNull SleepData sleepData) {
        return sleepData.getDeviceMode() == 0 ? JsonUtils.makeSleepModeData(getApplicationContext(), sleepData) : JsonUtils.makeFitnessModeData(getApplicationContext(), sleepData);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        EventBus.getDefault().post(new KeyboardEvent(false));
    }

    @Override
    public void onSoftKeyboardClosed() {
        EventBus.getDefault().post(new KeyboardEvent(true));
    }

    /**
     * Inner class that reads the activity's mFragment list on each call, so it serves whatever
     * list the activity currently holds.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public int getCount() {
            return mFragment.size();
        }
    }

}

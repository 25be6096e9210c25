/*
 * Shows the state of the currently selected device on a settings screen and sends setting changes
 * to it over Bluetooth. The shared static record sO2Device and the connected flag, both held in
 * Constant, drive every redraw: flushUI fills the text fields through initDevice and then switches
 * the rows between connected and disconnected styling. EventBus events posted from elsewhere
 * trigger redraws, the battery animation, the update badge and the factory-reset dialogs. The
 * firmware-patch lookup runs on a background task, and its result comes back as an event that sets
 * or clears the update badge by comparing versions.
 */
package com.evvelor.plusebito2CN.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.CloudActivity;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.DeviceListActivity;
import com.evvelor.plusebito2CN.activity.DeviceUpdateActivity;
import com.evvelor.plusebito2CN.activity.IntensityActivity;
import com.evvelor.plusebito2CN.activity.ThresholdActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.element.O2MobilePatch_DFU;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DealDataEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FactoryResetEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushBVEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushIvEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoEvent;
import com.evvelor.plusebito2CN.eventBusEvent.KeyboardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent_DFU;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.widget.BatteryView;
import com.evvelor.plusebito2CN.widget.FactoryResetCompletedDialog;
import com.evvelor.plusebito2CN.widget.FactoryResetDialog;
import com.evvelor.plusebito2CN.widget.JProgressDialog;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import static com.evvelor.plusebito2CN.application.Constant.batteryTimer;
import static com.evvelor.plusebito2CN.application.Constant.cancelBatteryTimer;
import static com.evvelor.plusebito2CN.application.Constant.connected;
import static com.evvelor.plusebito2CN.application.Constant.reConnectEvent;
import static com.evvelor.plusebito2CN.application.Constant.sCurMotor;
import static com.evvelor.plusebito2CN.application.Constant.sCurPedtar;
import static com.evvelor.plusebito2CN.application.Constant.sDevice;
import static com.evvelor.plusebito2CN.application.Constant.sO2Device;
import static com.evvelor.plusebito2CN.application.Constant.status;
import static com.evvelor.plusebito2CN.tools.NetWorkUtils.isNetWorkAvailable;
import static com.evvelor.plusebito2CN.utils.MsgUtils.sendMsg;
import static com.evvelor.plusebito2CN.utils.StringUtils.isUpdateAvailable;
import static org.xutils.x.task;

/**
 * Acts as the click listener for its rows and as the editor-action listener for the step-goal
 * field, so both kinds of input are routed to onClick and onEditorAction below.
 */
public class DeviceFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * These views are filled by ButterKnife.bind in onCreateView, so no method that touches them
     * may run before that call.
     */
    @BindView(R.id.bv_battery)
    BatteryView bv_battery;
    @BindView(R.id.tv_switch)
    TextView tv_switch;
    @BindView(R.id.tv_intensity)
    TextView tv_intensity;
    @BindView(R.id.tv_intensity_val)
    TextView tv_intensity_val;
    @BindView(R.id.tv_threshold)
    TextView tv_threshold;
    @BindView(R.id.tv_threshold_val)
    TextView tv_threshold_val;
    @BindView(R.id.tv_steps_goal)
    TextView tv_steps_goal;
    @BindView(R.id.et_steps_goal_val)
    EditText et_steps_goal_val;
    @BindView(R.id.st_switch)
    Switch st_switch;
    @BindView(R.id.o2_pic)
    ImageView o2_pic;
    @BindView(R.id.tv_battery)
    TextView tv_battery;
    @BindView(R.id.pic_switch)
    ImageView pic_switch;
    @BindView(R.id.pic_intensity)
    ImageView pic_intensity;
    @BindView(R.id.pic_threshold)
    ImageView pic_threshold;
    @BindView(R.id.rl_steps_goal)
    RelativeLayout rl_steps_goal;
    @BindView(R.id.pic_steps_goal)
    ImageView pic_steps_goal;
    @BindView(R.id.rl_device_update)
    RelativeLayout rl_device_update;
    @BindView(R.id.tv_device_update)
    TextView tv_device_update;
    @BindView(R.id.pic_device_update)
    ImageView pic_device_update;
    @BindView(R.id.rl_threshold)
    RelativeLayout rl_threshold;
    @BindView(R.id.rl_intensity)
    RelativeLayout rl_intensity;
    @BindView(R.id.rl_choose_device)
    RelativeLayout rl_choose_device;
    @BindView(R.id.tv_choose_device)
    TextView tv_choose_device;
    @BindView(R.id.pic_choose_device)
    ImageView pic_choose_device;
    /**
     * The update badge is shown and hidden by changing its text colour, not its visibility, so it
     * always takes up layout space.
     */
    @BindView(R.id.device_update_msg)
    TextView update_redpoint;
    @BindView(R.id.rl_factory_reset)
    RelativeLayout rl_factory_reset;
    @BindView(R.id.tv_factory_reset)
    TextView tv_factory_reset;
    @BindView(R.id.pic_factory_reset)
    ImageView pic_factory_reset;
    @BindView(R.id.o2_disconnected)
    TextView o2_disconnected;
    @BindView(R.id.val_app_version)
    TextView valAppVersion;
    @BindView(R.id.val_device_sn)
    TextView valDeviceSN;
    @BindView(R.id.val_device_ver)
    TextView valDeviceVer;
    @BindView(R.id.o2_name)
    TextView o2_name;
    @BindView(R.id.iv_device_cloud)
    ImageView iv_device_cloud;
    /**
     * Set in onCreateView from the application's xUtils configuration; initListener reads the
     * stored device record through it.
     */
    private DbManager db;
    private IBle mBle;
    /**
     * Holds the last matching patch for model 1611 only; all other models use o2MobilePatchDfu.
     */
    private O2MobilePatch o2MobilePatch;
    /**
     * Message codes sent to handler when the badge is shown (1) or hidden (2).
     */
    private int showRedPoint = 1;
    private int hideRedPoint = 2;
    private DetailActivity.ViewPagerAdapter adapter;
    /**
     * Stays null until a lookup result arrives; onResume starts a new lookup for as long as it is
     * null and the network is up.
     */
    private O2MobilePatch_DFU o2MobilePatchDfu;

    /**
     * Brings work from timer and background threads back to the UI thread: code 1002 starts the
     * version lookup and code 1009 advances the charging animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    getO2Version();
                    break;
                case 1009:
                    // Each tick adds 20 to the drawn level, wrapping past full: 0, 20, 40, 60, 80
                    // then 80+20 equals 100 and is drawn full, and at 100 the next tick gives 120
                    // > 100 and restarts at 0. A start of 90 also jumps to 0.
                    if (bv_battery.getPower() + 20 > 100) {
                        bv_battery.setPower(0);
                    } else if (bv_battery.getPower() + 20 == 100) {
                        bv_battery.setPower(100);
                    } else {
                        bv_battery.setPower(bv_battery.getPower() + 20);
                    }
                    break;
            }
        }
    };

    /**
     * Replaces the handler that receives the badge show and hide codes, so the hosting screen can
     * react to them; the default handler ignores every message.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Registration here, paired with unregister in onDestroy, lets the subscriber methods below
     * receive events for the fragment's whole life.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must be bound before initView and initListener use them, and db
        // must be set before initListener queries it.
        View rootView = inflater.inflate(R.layout.fragment_device, container, false);
        ButterKnife.bind(this, rootView);
        BleApplication app = (BleApplication) getActivity().getApplicationContext();
        mBle = app.getIBle();
        db = x.getDb(app.getDaoConfig());
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        // Hides the step-goal row when the device name contains either of the two configured
        // Bluetooth name strings; other names keep it visible. With no device yet, nothing
        // changes.
        if (sO2Device != null) {
            if (sO2Device.getDeviceName().contains(getString(R.string.bluetooth_name_sp))) {
                //hide rela
                rl_steps_goal.setVisibility(View.GONE);
            } else if (sO2Device.getDeviceName().contains(getString(R.string.bluetooth_name_snoreo2))) {
                rl_steps_goal.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Without a network it closes any progress dialog and shows a toast; otherwise the request is
     * built and sent on an xUtils background task, and the result arrives later as an event.
     */
    private void getO2Version() {
        if (!isNetWorkAvailable(getActivity())) {
            JProgressDialog.cancel();
            Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            SuperLogUtils.d("网络不可用");
        } else {
            task().post(new Runnable() {
                @Override
                public void run() {
                    RequestParams requestParams = null;
                    // The endpoint depends on the model string: 1611, 1641 and 1631 each have
                    // their own, and every other model falls through to the last one.
                    if (sO2Device.getModel().equals("1611"))//1611
                    {
                        SuperLogUtils.d("device :--1611");
                        requestParams = new RequestParams("https://api.vendor.example/update");
                    } else if (sO2Device.getModel().equals("1641")){//1641
                        SuperLogUtils.d("device :--1641:");
                        requestParams = new RequestParams("https://api.vendor.example/update/O2/ce");
                    } else if(sO2Device.getModel().equals("1631")) {
                        SuperLogUtils.d("device snoreo2:--1631:");
                        requestParams = new RequestParams("https://api.vendor.example/update/snoreo2/en");
                    } else {
                        SuperLogUtils.d("device sleepo2:--1651:");
                        requestParams = new RequestParams("https://api.vendor.example/update/O2/sleepo2");
                    }
                    // The GET is asynchronous, and onSuccess only posts events, so the badge is
                    // updated in the subscriber methods on the main thread.
                    x.http().get(requestParams, new Callback.CacheCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            SuperLogUtils.d("onSuccess:"+result.toString());
                            try {
                                // For model 1611 the response holds an array under "o2". Each
                                // entry whose hardware version, model and region all match the
                                // device posts its own event, so when several match, the last one
                                // posted is the one kept in o2MobilePatch.
                                if (sO2Device.getModel().equals("1611")) {
                                    JSONArray array = result.getJSONArray("o2");
                                    String resultData = array.toString();
                                    Gson gson = new Gson();
                                    O2MobilePatch[] o2MobilePatches = gson.fromJson(resultData, O2MobilePatch[].class);
                                    for (int i = 0; i < o2MobilePatches.length; i++) {
                                        if (o2MobilePatches[i].getHardware_version().equals(sO2Device.getHardwareVer())
                                                && o2MobilePatches[i].getModel().equals(sO2Device.getModel())
                                                && o2MobilePatches[i].getRegion().equals(sO2Device.getRegion())) {
                                            EventBus.getDefault().post(new O2MobilePatchEvent(o2MobilePatches[i]));
                                        }
                                    }
                                } else {
                                    SuperLogUtils.d("onSuccess:"+result.toString());

                                    Gson gson = new Gson();
                                    // Every other model returns a single object that is parsed
                                    // whole as one DFU patch, and it is posted only when Gson
                                    // yields a non-null result.
                                    O2MobilePatch_DFU o2MobilePatch = gson.fromJson(result.toString(), O2MobilePatch_DFU.class);
                                    if (o2MobilePatch != null) {
                                        EventBus.getDefault().post(new O2MobilePatchEvent_DFU(o2MobilePatch));
                                    }else {
                                        SuperLogUtils.d("onSuccess: 网络请求到DFU的json：o2MobilePatch == null");
                                    }


                                }
                            } catch (Exception e) {
                                // A missing key or a parse error is only logged; no event is
                                // posted, so the badge keeps its current state.
                                SuperLogUtils.d("JSONException" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // A failed request is issued again on the next onResume, which
                            // fetches while no patch is set.
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public boolean onCache(JSONObject result) {
                            return false;
                        }
                    });
                }
            });
        }


    }

    /**
     * Returns the app's versionName, or an empty string if the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            LogUtils.d(e.toString());
        }
        return version;
    }

    /**
     * Besides wiring the listeners, this loads the current device into the shared sO2Device. It
     * uses the serial stored under "current_device_SN" as the primary key when present, and
     * otherwise the first stored record.
     */
    private void initListener() {
        rl_choose_device.setOnClickListener(this);
        rl_device_update.setOnClickListener(this);
        rl_intensity.setOnClickListener(this);
        rl_factory_reset.setOnClickListener(this);
        rl_threshold.setOnClickListener(this);
        et_steps_goal_val.setOnClickListener(this);
        et_steps_goal_val.setOnEditorActionListener(this);
        iv_device_cloud.setOnClickListener(this);
        try {
            if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN") == null) {
                sO2Device = db.selector(O2Device.class).findFirst();
            } else {
                sO2Device = db.findById(O2Device.class, PreferenceUtils.readStrPreferences(this.getActivity().getApplicationContext(), "current_device_SN"));
            }
            // A motor value of "0" means vibration is off; a null value or any other value turns
            // the switch on, so "45" shows the switch checked.
            if (sO2Device.getCurMotor() != null && sO2Device.getCurMotor().equals("0")) {
                st_switch.setChecked(false);
            } else {
                st_switch.setChecked(true);
            }
        } catch (Exception e) {
            // If the lookup fails, for example because no record exists and sO2Device is null, the
            // switch is shown off and the fragment carries on.
            SuperLogUtils.d("DeviceFragment---initListener:" + e.getMessage());
            st_switch.setChecked(false);
        }
    }


    /**
     * Starts a lookup when no DFU patch is held yet. Once a patch is held, it recomputes the badge
     * while the device is connected and the network is up. In either case it refreshes the cloud
     * icon and redraws.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sO2Device != null) {
            if (o2MobilePatchDfu == null && isNetWorkAvailable(getActivity())) {
                sendMsg(mHandler, 1002);
            } else {
                if (connected) {
                    if (isNetWorkAvailable(getActivity()) && o2MobilePatchDfu != null) {
                        String lastVersion = o2MobilePatchDfu.getFirmware().getVersion();
                        String curVersion = sO2Device.getSoftwareVer();
                        LogUtils.d("get version cur" + curVersion);
                        if (isUpdateAvailable(lastVersion, curVersion)) {
                            showRedPoint();
                        } else {
                            hideRedPoint();
                        }
                    }
                }
            }

        }
        // Runs whether or not a device is set, so the cloud icon and the disconnected styling
        // still appear with no device.
        Constant.initCloudIV(getActivity(), iv_device_cloud);
        flushUI();
    }

    /**
     * Keeps the fetched patch and shows the badge when its version is newer than the device's
     * software version, but only while connected. When an update exists but the device is
     * disconnected, the badge is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnO2MobilePatchEvent(@NonNull O2MobilePatchEvent_DFU o2MobilePatchEvent) {
        SuperLogUtils.d("DUF接收事件");
        o2MobilePatchDfu = o2MobilePatchEvent.getO2MobilePatch();
        String lastVersion = o2MobilePatchDfu.getFirmware().getVersion();
        String curVersion = sO2Device.getSoftwareVer();
        SuperLogUtils.d("DUF接收事件,从服务器中获取到的版本："+lastVersion+"当前版本："+curVersion);
        if (isUpdateAvailable(lastVersion, curVersion)) {
            if (connected) {
                showRedPoint();
            }
        } else {
            hideRedPoint();
        }


    }

    /**
     * Same badge rule as the DFU handler, applied to a model-1611 patch, which carries its version
     * directly instead of under getFirmware.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnO2MobilePatchEvent(@NonNull O2MobilePatchEvent o2MobilePatchEvent) {
        o2MobilePatch = o2MobilePatchEvent.getO2MobilePatch();
        if (isUpdateAvailable(o2MobilePatch.getVersion(), sO2Device.getSoftwareVer())) {
            if (connected) {
                showRedPoint();
            }
        } else {
            hideRedPoint();
        }
    }

    /**
     * On disconnect it restyles every row as disconnected and hides the badge. On connect it shows
     * the badge only with network, a held DFU patch and a newer version, and hides it in every
     * other case. Only the DFU patch is consulted here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent booleanEvent) {
        initDevice();
        if (!booleanEvent.isConnected()) {
            doDisConnect();
            hideRedPoint();
        } else if(booleanEvent.isConnected() && isNetWorkAvailable(getActivity()) && o2MobilePatchDfu != null && isUpdateAvailable(o2MobilePatchDfu.getFirmware().getVersion(), sO2Device.getSoftwareVer())){
            LogUtils.d("boolen event");
            showRedPoint();
        }else {
            hideRedPoint();
        }

    }

    /**
     * A successful service setup switches to connected styling and then shows the badge if an
     * update is available; a failure hides it. On success with no update, the badge is left
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(@NonNull ServiceEvent serviceEvent) {
        initDevice();
        if (serviceEvent.isSuccessed()) {
            doConnected();
            if(isNetWorkAvailable(getActivity()) && o2MobilePatchDfu != null && isUpdateAvailable(o2MobilePatchDfu.getFirmware().getVersion(), sO2Device.getSoftwareVer())){
                showRedPoint();
                LogUtils.d("Service event");
            }
        } else {
            hideRedPoint();
        }
    }

    /**
     * The badge needs all four conditions at once: network up, device connected, a DFU patch held
     * and a newer version. Losing any one of them hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(@NonNull NetWorkEvent netWorkEvent) {
        if (netWorkEvent.isConnected() && connected && o2MobilePatchDfu != null && isUpdateAvailable(o2MobilePatchDfu.getFirmware().getVersion(), sO2Device.getSoftwareVer())){
            showRedPoint();
        }else {
            hideRedPoint();
        }
    }

    /**
     * Paints the badge red, forces a redraw and then tells the host handler with code
     * showRedPoint.
     */
    private void showRedPoint() {
        update_redpoint.setTextColor(Color.parseColor("#ff4343"));
        update_redpoint.invalidate();
        LogUtils.d("----show redpoint");

        sendMsg(handler, showRedPoint);
    }

    /**
     * A fully transparent colour hides the badge text while keeping its space in the layout.
     */
    private void hideRedPoint() {
        update_redpoint.setTextColor(Color.parseColor("#00000000"));
        sendMsg(handler, hideRedPoint);
        LogUtils.d("devFrag hide redpoint");

    }

    /**
     * Texts are always refreshed first, so both stylings draw over current device values.
     */
    private void flushUI() {
        initDevice();
        if (connected) {
            doConnected();
        } else {
            doDisConnect();
        }
    }

    /**
     * Greys out every setting row and disables the switch and the step field, leaving only the
     * choose-device row usable, so no Bluetooth write can be started while disconnected.
     */
    private void doDisConnect() {
        update_redpoint.setTextColor(Color.parseColor("#00000000"));
        o2_pic.setImageResource(R.drawable.choose_device_connected);
        bv_battery.setVisibility(View.GONE);
        tv_battery.setVisibility(View.GONE);
        o2_disconnected.setVisibility(View.VISIBLE);
        rl_choose_device.setClickable(true);
        st_switch.setClickable(false);
        st_switch.setEnabled(false);
        rl_factory_reset.setClickable(false);
        rl_intensity.setClickable(false);
        rl_threshold.setClickable(false);
        et_steps_goal_val.setEnabled(false);
        rl_device_update.setClickable(false);
        tv_switch.setTextColor(getResources().getColor(R.color.device_grey));
        tv_device_update.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_steps_goal.setTextColor(getResources().getColor(R.color.device_grey));
        et_steps_goal_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_choose_device.setTextColor(getResources().getColor(R.color.black));
        tv_factory_reset.setTextColor(getResources().getColor(R.color.device_grey));
        pic_switch.setImageResource(R.drawable.switch_disconnected);
        pic_intensity.setImageResource(R.drawable.intensity_disconnected);
        pic_threshold.setImageResource(R.drawable.threshold_disconnected);
        pic_steps_goal.setImageResource(R.drawable.steps_goal_disconnected);
        pic_device_update.setImageResource(R.drawable.device_update_disconnected);
        pic_choose_device.setImageResource(R.drawable.choose_device_disconnected);
        pic_factory_reset.setImageResource(R.drawable.device_factory_reset);
    }

    /**
     * Creates the shared timer in Constant when absent and schedules a tick every 1000 ms,
     * starting after 1000 ms. Each tick posts code 1009 to mHandler. Callers first check that
     * batteryTimer is null, so one running timer drives the animation.
     */
    private void doBatteryTimer() {
        if (batteryTimer == null) {
            batteryTimer = new Timer();
        }
        batteryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendMsg(mHandler, 1009);
            }
        }, 1000L, 1000L);//每隔多少秒执行
    }

    /**
     * After a 50 ms delay on the background task it clears the reconnect flag and then writes the
     * info-request packet to the current device address.
     */
    private void doGetInfo() {
        task().postDelayed(new Runnable() {
            public void run() {
                reConnectEvent = false;
                BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle, "write info");
            }
        }, 50L);
    }

    /**
     * A cancel event stops the charging animation and redraws. Otherwise, while connected, it
     * requests device info, starts the animation when the charge state is "1" and no timer exists,
     * and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInfoEvent(GetInfoEvent event) {
        if (event.isCancel()) {
            cancelBatteryTimer();
            flushUI();
        } else {
            if (connected) {
                doGetInfo();
                if (sO2Device.getCurBatState().equals("1")) {
                    if (batteryTimer == null) {
                        doBatteryTimer();
                    }
                }
                flushUI();
            }
        }
    }

    /**
     * Runs the same charging check as onGetInfoEvent and then redraws; the event's flag is not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlushEvent(FlushBVEvent flushBVEvent) {
        if (sO2Device.getCurBatState().equals("1")) {
            if (batteryTimer == null) {
                doBatteryTimer();
            }
        }
        flushUI();
    }

    /**
     * Reloads the cloud icon only when the event asks for a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushIvEvent(FlushIvEvent flushIvEvent){
        if (flushIvEvent.isFlush()) {
            Constant.initCloudIV(getActivity(), iv_device_cloud);
        }
    }

    /**
     * Only marks the state and colour; the moving level comes from the battery timer through code
     * 1009.
     */
    private void charging() {
        tv_battery.setText(getResources().getString(R.string.charging));
        bv_battery.setCharging(true);
        bv_battery.setColor(getResources().getColor(R.color.green));
    }

    /**
     * Stops the animation first, so a late tick cannot overwrite the real level, then draws the
     * level parsed by StringUtils.getBAT. A value below 30 is drawn red, so 25 is red and 30 is
     * green.
     */
    private void notCharging() {
        cancelBatteryTimer();
        bv_battery.setCharging(false);
        bv_battery.setPower(StringUtils.getBAT(sO2Device.getCurBAT()));
        tv_battery.setText(sO2Device.getCurBAT());
        if (StringUtils.getBAT(sO2Device.getCurBAT()) < 30) {
            bv_battery.setColor(getResources().getColor(R.color.red));
        } else {
            bv_battery.setColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * A charge state of "1" means charging and any other value means not charging. The
     * switch-dependent rows follow the switch's current checked state.
     */
    private void doConnected() {
        if (sO2Device != null) {
            if (!sO2Device.getCurBatState().equals("1")) {
                notCharging();
            } else {
                charging();
            }
        }
        o2_pic.setImageResource(R.drawable.o2_connected);
        bv_battery.setVisibility(View.VISIBLE);
        tv_battery.setVisibility(View.VISIBLE);
        o2_disconnected.setVisibility(View.INVISIBLE);
        rl_choose_device.setClickable(false);
        tv_choose_device.setTextColor(getResources().getColor(R.color.device_grey));
        pic_choose_device.setImageResource(R.drawable.choose_device_connected);
        tv_device_update.setTextColor(getResources().getColor(R.color.black));
        tv_factory_reset.setTextColor(getResources().getColor(R.color.black));
        pic_factory_reset.setImageResource(R.drawable.device_factory_reset2);
        rl_device_update.setClickable(true);
        rl_factory_reset.setClickable(true);
        pic_device_update.setImageResource(R.drawable.device_update_connected);
        if (st_switch.isChecked()) {
            doChecked();
        } else {
            doNotChecked();
        }
        st_switch.setClickable(true);
        st_switch.setEnabled(true);
        // A view holds only one such listener, so each call replaces the previous one and toggles
        // never trigger duplicate writes.
        st_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on while the stored motor value is "0" sends and stores the
                // value "20"; otherwise it resends the stored value. Turning it off stores "0"
                // before sending it.
                if (st_switch.isChecked()) {
                    if (sO2Device.getCurMotor().equals("0")) {
                        checkSwitch("20");
                        sO2Device.setCurMotor("20");
                    } else {
                        checkSwitch(sO2Device.getCurMotor());
                    }
                    doChecked();
                } else {
                    sO2Device.setCurMotor("0");
                    checkSwitch("0");
                    doNotChecked();
                }
            }
        });
    }

    /**
     * Builds {"SetMotor": val}, records the value in the shared sCurMotor and writes a
     * parameter-sync packet tagged 8. OnDealDataEvent uses the same number to refresh the
     * intensity text once the device acknowledges.
     */
    private void checkSwitch(String val) {
        JSONObject object = new JSONObject();
        try {
            object.put("SetMotor", val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sCurMotor = val;
        BTWriteUtils.writeParaSyncPkg(object, Constant.sDeviceAddress, mBle, "write para sync", 8);
    }

    /**
     * Enables the intensity and threshold rows and the step field, and hides the cursor until the
     * field is tapped through etClick.
     */
    private void doChecked() {
        rl_intensity.setClickable(true);
        rl_threshold.setClickable(true);
        et_steps_goal_val.setEnabled(true);
        tv_switch.setTextColor(getResources().getColor(R.color.black));
        tv_intensity.setTextColor(getResources().getColor(R.color.black));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.black));
        tv_threshold.setTextColor(getResources().getColor(R.color.black));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.black));
        tv_steps_goal.setTextColor(getResources().getColor(R.color.black));
        et_steps_goal_val.setTextColor(getResources().getColor(R.color.black));
        et_steps_goal_val.setCursorVisible(false);
        pic_switch.setImageResource(R.drawable.switch_connected);
        pic_intensity.setImageResource(R.drawable.intensity_connected);
        pic_threshold.setImageResource(R.drawable.threshold_connected);
        pic_steps_goal.setImageResource(R.drawable.steps_goal_connected);
    }

    /**
     * Vibration off disables the intensity, threshold and step-goal controls even while connected.
     */
    private void doNotChecked() {
        rl_intensity.setClickable(false);
        rl_threshold.setClickable(false);
        et_steps_goal_val.setEnabled(false);
        tv_switch.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_steps_goal.setTextColor(getResources().getColor(R.color.device_grey));
        et_steps_goal_val.setTextColor(getResources().getColor(R.color.device_grey));
        pic_switch.setImageResource(R.drawable.switch_disconnected);
        pic_intensity.setImageResource(R.drawable.intensity_disconnected);
        pic_threshold.setImageResource(R.drawable.threshold_disconnected);
        pic_steps_goal.setImageResource(R.drawable.steps_goal_disconnected);
    }

    /**
     * Created on first use and reused on later shows; showFactryResetDialog sets its OK listener
     * each time.
     */
    FactoryResetDialog factoryResetDialog = null;


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * While uploading, the asset GIF is bound with GIF decoding left on, so it animates; once
     * uploading finishes, a static icon replaces it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushUpLoadEvent(FlushUpLoadEvent flushUpLoadEvent) {
        if (flushUpLoadEvent.isUpLoading()) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(iv_device_cloud, "assets://uploading.gif", imageOptions);
        } else {
            iv_device_cloud.setImageResource(R.drawable.uploaded);
        }
    }

    /**
     * Always shows the app version. With no device it fills placeholder texts; otherwise it fills
     * the name, serial number, software version, intensity, threshold, step goal and switch from
     * sO2Device.
     */
    private void initDevice() {
        valAppVersion.setText(getVersionName(getActivity()));
        if (sO2Device == null) {
            valDeviceSN.setText(" ");
            valDeviceVer.setText(" ");
            o2_name.setText("SnoreO2 0000");
            tv_intensity_val.setText(" ");
            tv_threshold_val.setText(" ");
        } else {
            try {
                // A 7-character name gets a fixed label in front; any other name has the
                // configured Bluetooth name part swapped for the display name.
                if(sO2Device.getDeviceName().length() == 7){
                    o2_name.setText("Checkme " + sO2Device.getDeviceName());
                }else {
                    o2_name.setText(sO2Device.getDeviceName().replace(getString(R.string.bluetooth_name_snoreo2),getString(R.string.scan_device_name_left_sno2)));
                }
                valDeviceSN.setText(sO2Device.getSN());
                valDeviceVer.setText(sO2Device.getSoftwareVer());
                et_steps_goal_val.setFocusableInTouchMode(true);
                showMotorVal();
                // Thresholds 80 to 95 map to a label, either a literal or a string resource; for
                // example, "88" shows the eighty_eight string. A number outside that range leaves
                // the previous text. A non-numeric value throws and skips the remaining fields.
                int curOxiThr = Integer.valueOf(sO2Device.getCurOxiThr());
                switch (curOxiThr) {
                    case 80:
                        tv_threshold_val.setText("80%");
                        break;
                    case 81:
                        tv_threshold_val.setText(R.string.eighty_one);
                        break;
                    case 82:
                        tv_threshold_val.setText(R.string.eighty_two);
                        break;
                    case 83:
                        tv_threshold_val.setText(R.string.eighty_three);
                        break;
                    case 84:
                        tv_threshold_val.setText(R.string.eighty_four);
                        break;
                    case 85:
                        tv_threshold_val.setText("85%");
                        break;
                    case 86:
                        tv_threshold_val.setText(R.string.eighty_six);
                        break;
                    case 87:
                        tv_threshold_val.setText(R.string.eighty_seven);
                        break;
                    case 88:
                        tv_threshold_val.setText(R.string.eighty_eight);
                        break;
                    case 89:
                        tv_threshold_val.setText(R.string.eighty_nine);
                        break;
                    case 90:
                        tv_threshold_val.setText("90%");
                        break;
                    case 91:
                        tv_threshold_val.setText(R.string.ninety_one);
                        break;
                    case 92:
                        tv_threshold_val.setText(R.string.ninety_two);
                        break;
                    case 93:
                        tv_threshold_val.setText("93%");
                        break;
                    case 94:
                        tv_threshold_val.setText(R.string.ninety_four);
                        break;
                    case 95:
                        tv_threshold_val.setText(R.string.ninety_five);
                        break;
                }
                String curPedtar = sO2Device.getCurPedtar();
                et_steps_goal_val.setText(curPedtar);
                // Only ever turns the switch on here; the off state comes from initListener or
                // from the user toggling it.
                if (!sO2Device.getCurMotor().equals("0")) {
                    st_switch.setChecked(true);
                }
            } catch (Exception e) {
                // Any failure is logged, and the fields set before it keep their new values.
                SuperLogUtils.d("DeviceFragment-initDevice:" + e.getMessage());
            }
        }
    }
    /**
     * Each row opens its settings screen or runs an action. The update screen is started for a
     * result with request code 3, although onActivityResult only passes the result to super.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_device_cloud:
                Intent cloudIntent = new Intent(getActivity(), CloudActivity.class);
                startActivity(cloudIntent);
                break;
            case R.id.rl_intensity:
                Intent intensityIntent = new Intent(getActivity(), IntensityActivity.class);
                startActivity(intensityIntent);
                break;
            case R.id.rl_threshold:
                Intent thresholdIntent = new Intent(getActivity(), ThresholdActivity.class);
                startActivity(thresholdIntent);
                break;
            case R.id.et_steps_goal_val:
                etClick();
                break;
            case R.id.rl_factory_reset:
                showFactryResetDialog();
                break;
            case R.id.rl_device_update:
                Intent updateIntent = new Intent(getActivity(), DeviceUpdateActivity.class);
                startActivityForResult(updateIntent, 3);
                break;
            case R.id.rl_choose_device:
                Intent chooseDeviceIntent = new Intent(getActivity(), DeviceListActivity.class);
                startActivity(chooseDeviceIntent);
                // Clears the shared sDevice after the list screen is requested, so a device is
                // picked again from that list.
                sDevice = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the motor value to an intensity label: above 80 is very strong, 61–80 strong, 41–60
     * medium, 21–40 weak, and 20 or less very weak. The default value 20 set by the switch
     * therefore shows very weak.
     */
    private void showMotorVal() {
        int curMotor = Integer.valueOf(sO2Device.getCurMotor());
        if (curMotor > 80) {
            tv_intensity_val.setText(R.string.very_strong);
        } else if (curMotor > 60 && curMotor <= 80) {
            tv_intensity_val.setText(R.string.strong);
        } else if (curMotor > 40 && curMotor <= 60) {
            tv_intensity_val.setText(R.string.medium);
        } else if (curMotor > 20 && curMotor <= 40) {
            tv_intensity_val.setText(R.string.weak);
        } else if (curMotor <= 20) {
            tv_intensity_val.setText(R.string.very_weak);
        }
    }

    /**
     * Empties the field so the user types a fresh goal; if it is left empty, changeSteps falls
     * back to the stored goal.
     */
    private void etClick() {
        et_steps_goal_val.setText("");
        et_steps_goal_val.setCursorVisible(true);
    }

    /**
     * Returning false leaves the event unconsumed, so the keyboard's own handling still runs after
     * the goal is sent.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            changeSteps();
        }
        return false;
    }


    private void changeSteps() {
        // An empty field means keep the stored goal. A value from 1 to 99999 is sent: for "12000",
        // {"SetPedtar":"12000"} is written with tag 10 and sCurPedtar becomes "12000". A value of
        // 0 or 100000 shows the out-of-range warning instead.
        int goalVal = Integer.valueOf(et_steps_goal_val.getText().toString().equals("") ? sO2Device.getCurPedtar() : et_steps_goal_val.getText().toString());
        et_steps_goal_val.setCursorVisible(false);
        if (goalVal >= 1 && goalVal <= 99999) {
            JSONObject object = new JSONObject();
            try {
                object.put("SetPedtar", "" + goalVal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sCurPedtar = "" + goalVal;
            BTWriteUtils.writeParaSyncPkg(object, Constant.sDeviceAddress, mBle, "write para sync", 10);
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.out_of_range))
                    .setContentText("1-99999")
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Confirming the warning restores the stored goal in the field and
                            // posts a FlushBVEvent so that the screen redraws.
                            sDialog.dismissWithAnimation();
                            if (sO2Device != null) {
                                et_steps_goal_val.setText(sO2Device.getCurPedtar());
                            }
                            EventBus.getDefault().post(new FlushBVEvent(false));
                        }
                    })
                    .show();
        }
    }

    /**
     * The shared status holds the tag of the last parameter write, which is the same number passed
     * to writeParaSyncPkg. Only a positive acknowledgement refreshes the matching text: 10
     * re-shows the stored step goal and 8 re-labels the intensity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnDealDataEvent(DealDataEvent dataEvent) {
        if (status == 10) {
            if (dataEvent.getAckCmdOK()) {
                if (sO2Device != null) {
                    et_steps_goal_val.setText(sO2Device.getCurPedtar());
                }
            }
        } else if (status == 8) {
            if (dataEvent.getAckCmdOK()) {
                showMotorVal();
            }
        }
    }

    /**
     * Closing the keyboard submits the goal, just as the Done key does, and opening it clears the
     * field for typing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnKeyboardEvent(KeyboardEvent keyboardEvent) {
        if (keyboardEvent.isClosed()) {
            changeSteps();
        } else {
            etClick();
        }
    }

    /**
     * Removes any dialog already shown under the same tag so only one exists, adds the transaction
     * to the back stack so Back dismisses it, and reuses one dialog instance.
     */
    private void showFactryResetDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("factoryResetDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        if (factoryResetDialog == null) {
            factoryResetDialog = new FactoryResetDialog();
        }
        factoryResetDialog.show(ft, "factoryResetDialog");
        factoryResetDialog.setOnClickOKListener(new FactoryResetDialog.OnClickOKListener() {
            @Override
            public void onClick() {
                // Writes the reset to the current device's address, then shows the completion dialog
                // after a fixed 3000 ms. A successful FactoryResetEvent also shows it.
                BTWriteUtils.writeFactoryResetPkg(Constant.sDeviceAddress, mBle);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFactoryResetComplete();
                    }
                }, 3000);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFactoryResetEvent(FactoryResetEvent factoryResetEvent) {
        // A failed reset is only logged, and no dialog is shown for it.
        if (factoryResetEvent.isSuccess()) {
            LogUtils.d("onFactoryResetEvent 成功");
            showFactoryResetComplete();
        } else {
            LogUtils.d("onFactoryResetEvent 不成功");
        }
    }

    /**
     * Removes any completion dialog already shown under its tag, so repeated calls leave one
     * visible, and then shows a newly created one.
     */
    private void showFactoryResetComplete() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("factoryResetEndDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        FactoryResetCompletedDialog factoryResetCompletedDialog = null;
        if (factoryResetCompletedDialog == null) {
            factoryResetCompletedDialog = new FactoryResetCompletedDialog();
        }
        factoryResetCompletedDialog.show(ft, "factoryResetEndDialog");
    }

    public void setAdapter(DetailActivity.ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Shows the device's current software version and the firmware version from an O2MobilePatch_DFU
 * (getFirmware().getVersion()), and starts an update through a Handler supplied by the host. The
 * fragment stays on the default EventBus from onCreate to onDestroy; the patch, connection,
 * service and network subscribers call the shared helpers canDownload and canNotDownLoad, or grey
 * the button. The isUpdateAvailable flag collects every newer-version finding and is handed back
 * to the host activity as result code 3. An update click first rejects a device whose getCurState
 * is "2", then checks network, connection, patch and the makeBATVal level. It then compares
 * versions once more, so code 1003 is sent only for a newer version and otherwise a Snackbar shows
 * that the version is up to date.
 */
package com.evvelor.plusebito2CN.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.element.O2MobilePatch_DFU;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent_DFU;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.widget.LowPowerDialog;
import com.evvelor.plusebito2CN.widget.MeasuringDialog;
import com.landatia.sdk.ble.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class O2InfoFragment_DFU extends Fragment implements View.OnClickListener {

    @Nullable
    @BindView(R.id.lin_update_back)
    LinearLayout lin_update_back;
    @Nullable
    @BindView(R.id.version_up_to_date)
    TextView version_up_to_date;
    @Nullable
    @BindView(R.id.FragmentO2InfoTextSoftware)
    TextView mSoftware;
    @Nullable
    @BindView(R.id.FragmentO2InfoTextSoftwareNew)
    TextView mSoftwareNew;
    @Nullable
    @BindView(R.id.FragmentO2InfoBnUpdate)
    Button mUpdate;
    @Nullable
    @BindView(R.id.tv_last_ver)
    TextView tv_last_ver;
    /**
     * Receives the 1002 request for patch info and the 1003 message that carries the patch.
     */
    private Handler mHandler;//发送消息的handler
    /**
     * Latest firmware patch, null until an O2MobilePatchEvent_DFU arrives; while it is null,
     * onResume and the update click send 1002 instead of comparing versions.
     */
    private O2MobilePatch_DFU o2MobilePatch;
    /**
     * Set to true in onResume, on a newer version from the server or on a successful update
     * click, and never reset to false. The back link and onDestroy report it as the "update" extra.
     */
    boolean isUpdateAvailable = false;
    /**
     * Stores the Handler that receives codes 1002 and 1003; the fragment never sets it itself.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here keeps the main-thread subscribers active until onDestroy, not just
        // while the view is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is not kept in a field; only the bound child views are kept.
        View rootView = inflater.inflate(R.layout.fragment_o2_info, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initUI();

        // There are three outcomes: no patch with network requests 1002, a held patch with
        // Constant.connected and network compares versions, and no network leaves the UI
        // untouched.
        if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity())) {
            MsgUtils.sendMsg(mHandler, 1002);
            LogUtils.d("DfuInfo get version");
        } else if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            mSoftwareNew.setText(o2MobilePatch.getFirmware().getVersion());
            String lastVersion = o2MobilePatch.getFirmware().getVersion();
            String curVersion = Constant.sO2Device.getSoftwareVer();
            // If the comparison finds a newer version, the flag is set and the new version is
            // shown; if not, canNotDownLoad hides it. Neither branch re-enables the button the way
            // canDownload does.
            if (StringUtils.isUpdateAvailable(lastVersion, curVersion)) {
                isUpdateAvailable = true;
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
            } else {
                canNotDownLoad();
            }
        }
    }

    private void initUI() {
        mSoftware.setText(Constant.sO2Device.getSoftwareVer());
        lin_update_back.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnO2MobilePatchEvent(@NonNull O2MobilePatchEvent_DFU o2MobilePatchEvent) {
        SuperLogUtils.d("DUF接收事件");
        o2MobilePatch = o2MobilePatchEvent.getO2MobilePatch();
        // The version text is set before the connection and network check, so it is refreshed even
        // when the comparison below is skipped.
        mSoftwareNew.setText(o2MobilePatch.getFirmware().getVersion());
        if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            String lastVersion = o2MobilePatch.getFirmware().getVersion();
            String curVersion = Constant.sO2Device.getSoftwareVer();
            SuperLogUtils.d("DUF接收事件,从服务器中获取到的版本：" + lastVersion + "当前版本：" + curVersion);
            // A newer version sets the sticky flag and calls canDownload; an older or equal one
            // calls canNotDownLoad.
            if (StringUtils.isUpdateAvailable(lastVersion, curVersion)) {
                isUpdateAvailable = true;
                canDownload();
            } else {
                canNotDownLoad();
            }
        }
    }

    /**
     * Changes only visibility: it shows the up-to-date text and hides the new version and its
     * label, leaving the button's background and enabled state as they were.
     */
    private void canNotDownLoad() {
        version_up_to_date.setVisibility(View.VISIBLE);
        mSoftwareNew.setVisibility(View.GONE);
        tv_last_ver.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent booleanEvent) {
        if (booleanEvent.isConnected() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
            canDownload();
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(@NonNull ServiceEvent serviceEvent) {
        // Gated on ServiceEvent.isSuccessed plus network, patch and a newer version; on failure it
        // only greys the button.
        if (serviceEvent.isSuccessed() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
            canDownload();
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(@NonNull NetWorkEvent netWorkEvent) {
        // The network state comes from the event and the connection state from Constant.connected,
        // so both must hold before canDownload runs.
        if (netWorkEvent.isConnected() && Constant.connected && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
            canDownload();
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    private void canDownload() {
        // Enables the button, paints it light_blue, hides the up-to-date text and shows the new
        // version with its label.
        mUpdate.setEnabled(true);
        mUpdate.setBackgroundResource(R.color.light_blue);
        version_up_to_date.setVisibility(View.GONE);
        mSoftwareNew.setVisibility(View.VISIBLE);
        tv_last_ver.setVisibility(View.VISIBLE);
    }

    /**
     * Result code 3 carries "update" = 1 when an update was found, else 0.
     */
    private void setUpdateResult() {
        // The Intent only carries the extra back to the caller; for example, a true flag gives
        // "update" = 1.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("update", isUpdateAvailable?1:0);
        getActivity().setResult(3, intent);
    }

    @Override
    public void onDestroy() {
        // The result is set before super.onDestroy, while getActivity() is still available.
        setUpdateResult();
        super.onDestroy();
        // This pairs with the register call in onCreate, so the bus stops calling a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.lin_update_back:
                // finish() delivers the result set so far, so it is set first.
                setUpdateResult();
                getActivity().finish();
                break;
            case R.id.FragmentO2InfoBnUpdate://手动更新按钮
                // The state check comes before every other check: when getCurState is "2", the
                // click only shows MeasuringDialog, even when the network or connection is down.
                if (Constant.sO2Device.getCurState().equals("2")) {
                    MeasuringDialog newFragment = null;
                    boolean isSave = true;
                    // Any dialog already tagged "measuringDialog" is removed in the same
                    // transaction so that copies do not stack; addToBackStack lets the back key
                    // pop the dialog.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("measuringDialog");
                    if (prev != null) {
                        fragmentTransaction.remove(prev);
                    }
                    fragmentTransaction.addToBackStack(null);
                    if (isSave) {
                        newFragment = new MeasuringDialog();
                    }
                    newFragment.show(fragmentTransaction, "measuringDialog");
                    // OK on this dialog finishes the host activity straight away.
                    newFragment.setOnClickOKListener(new MeasuringDialog.OnClickOKListener() {
                        @Override
                        public void onClickOK() {
                            O2InfoFragment_DFU.this.getActivity().finish();
                        }
                    });
                    break;
                }

                // The next checks run in order (network, Constant.connected, patch present,
                // makeBATVal at least 30), and each failure shows its own feedback and breaks.
                if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                    Snackbar.make(v, R.string.network_not_available, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    LogUtils.d("网络不可用");
                    break;
                }
                if (!Constant.connected) {
                    Snackbar.make(v, R.string.ble_disconnected, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    LogUtils.d("BLE未连接");
                    break;
                }
                // Network is already known to be up here, so this fires exactly when no patch is
                // held, and a second click is needed after the info arrives.
                if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity())) {//没有更新版本信息，联网重新获取版本信息
                    MsgUtils.sendMsg(mHandler, 1002);
                    break;
                }
                // If makeBATVal returns 25, the low-power dialog opens and no update is sent; at
                // 30 the click goes on.
                if (StringUtils.makeBATVal(Constant.sO2Device.getCurBAT()) < 30) {//电量不足不让升级
                    LowPowerDialog newFragment = null;
                    boolean isSave = true;
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("lowPowerDialog");
                    if (prev != null) {
                        fragmentTransaction.remove(prev);
                    }
                    fragmentTransaction.addToBackStack(null);
                    if (isSave) {
                        newFragment = new LowPowerDialog();
                    }
                    newFragment.show(fragmentTransaction, "lowPowerDialog");

                    newFragment.setOnClickOKListener(new LowPowerDialog.OnClickOKListener() {
                        @Override
                        public void onClickOK() {
                            O2InfoFragment_DFU.this.getActivity().finish();
                        }
                    });
                    break;
                }

                // Only a click that passed every earlier check gets here; versions are compared
                // again so that an up-to-date device gets a Snackbar instead of a 1003 message.
                if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.makeBATVal(Constant.sO2Device.getCurBAT()) >= 30) {
                    String lastVersion = o2MobilePatch.getFirmware().getVersion();
                    String curVersion = Constant.sO2Device.getSoftwareVer();
                    SuperLogUtils.d("lastVersion:" + lastVersion + ", curVersion:" + curVersion);
                    // A newer firmware version sets the sticky flag, so the result reports 1, and
                    // sends the patch to the Handler with code 1003.
                    if (StringUtils.isUpdateAvailable(lastVersion, curVersion)) {
                        isUpdateAvailable = true;
                        MsgUtils.sendMsg(mHandler, o2MobilePatch, 1003);
                    } else {
                        Snackbar.make(v, R.string.version_up_to_date, Snackbar.LENGTH_SHORT)
                                .setAction(R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                        LogUtils.d("版本已是最新");
                    }
                }
                break;
        }
    }
}

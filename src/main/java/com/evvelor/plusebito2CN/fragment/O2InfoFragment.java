/*
 * Shows the device's current software version from Constant.sO2Device and the newest version
 * carried by an O2MobilePatch, and lets the user start an update through a Handler supplied by the
 * host. The fragment registers with the default EventBus in onCreate and unregisters in onDestroy,
 * so its main-thread subscribers run for the whole fragment lifetime, not only while it is
 * visible. onResume either asks the Handler for patch info with message code 1002 when none is
 * held, or compares the held patch with the current version. The patch, connection, service and
 * network events each repeat that comparison and switch the update button colour and the version
 * labels. A click on the update button runs a fixed chain of checks and only at its end sends the
 * patch with code 1003.
 */
package com.evvelor.plusebito2CN.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.eventBusEvent.O2MobilePatchEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.widget.LowPowerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class O2InfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Each of the six view fields below is filled by ButterKnife.bind in onCreateView from
     * R.layout.fragment_o2_info and is null before that call.
     */
    @BindView(R.id.lin_update_back)
    LinearLayout lin_update_back;
    @BindView(R.id.version_up_to_date)
    TextView version_up_to_date;
    @BindView(R.id.FragmentO2InfoTextSoftware)
    TextView mSoftware;
    @BindView(R.id.FragmentO2InfoTextSoftwareNew)
    TextView mSoftwareNew;
    @BindView(R.id.FragmentO2InfoBnUpdate)
    Button mUpdate;
    @BindView(R.id.tv_last_ver)
    TextView tv_last_ver;
    private View rootView;
    /**
     * Receives the 1002 request for patch info and the 1003 message that carries the patch; it is
     * only ever set from outside through setHandler.
     */
    private Handler mHandler;//发送消息的handler
    /**
     * Newest patch info, null until the first O2MobilePatchEvent arrives; while it is null,
     * onResume and the update click request it again with 1002 instead of comparing versions.
     */
    private O2MobilePatch o2MobilePatch;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps the subscription until onDestroy, so
        // events are delivered for as long as the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_o2_info, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initUI runs on every resume, so the current version label is re-read from
        // Constant.sO2Device each time the screen returns to the front.
        initUI();

        // There are three outcomes: no patch with network sends 1002, a held patch with
        // Constant.connected and network compares versions, and no network leaves the UI as it
        // was.
        if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity())) {
            MsgUtils.sendMsg(mHandler, 1002);
        } else if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            mSoftwareNew.setText(o2MobilePatch.getVersion());
            String lastVersion = o2MobilePatch.getVersion();
            String curVersion = Constant.sO2Device.getSoftwareVer();
            // A newer version paints the button light_blue, hides the up-to-date text and shows
            // the new version and its label; otherwise only the visibilities flip, and the button
            // keeps whatever background an earlier handler gave it.
            if (StringUtils.isUpdateAvailable(lastVersion, curVersion)) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
            } else {
                version_up_to_date.setVisibility(View.VISIBLE);
                mSoftwareNew.setVisibility(View.GONE);
                tv_last_ver.setVisibility(View.GONE);
            }
        }
    }

    private void initUI() {
        mSoftware.setText(Constant.sO2Device.getSoftwareVer());
        lin_update_back.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnO2MobilePatchEvent(O2MobilePatchEvent o2MobilePatchEvent) {
        o2MobilePatch = o2MobilePatchEvent.getO2MobilePatch();
        mSoftwareNew.setText(o2MobilePatch.getVersion());
        if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            String lastVersion = o2MobilePatch.getVersion();
            String curVersion = Constant.sO2Device.getSoftwareVer();
            if (StringUtils.isUpdateAvailable(lastVersion, curVersion)) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
            } else {
                version_up_to_date.setVisibility(View.VISIBLE);
                mSoftwareNew.setVisibility(View.GONE);
                tv_last_ver.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(BooleanEvent booleanEvent) {
        if (booleanEvent.isConnected() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer())) {
            mUpdate.setBackgroundResource(R.color.light_blue);
            version_up_to_date.setVisibility(View.GONE);
            mSoftwareNew.setVisibility(View.VISIBLE);
            tv_last_ver.setVisibility(View.VISIBLE);
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent serviceEvent) {
        if (serviceEvent.isSuccessed() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer())) {
            mUpdate.setBackgroundResource(R.color.light_blue);
            version_up_to_date.setVisibility(View.GONE);
            mSoftwareNew.setVisibility(View.VISIBLE);
            tv_last_ver.setVisibility(View.VISIBLE);
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent netWorkEvent) {
        if (netWorkEvent.isConnected() && Constant.connected && o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer())) {
            mUpdate.setBackgroundResource(R.color.light_blue);
            version_up_to_date.setVisibility(View.GONE);
            mSoftwareNew.setVisibility(View.VISIBLE);
            tv_last_ver.setVisibility(View.VISIBLE);
        } else {
            mUpdate.setBackgroundResource(R.color.transparent_grey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate; without it the default bus would keep the
        // destroyed fragment and go on calling its handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The back link simply finishes the host activity.
        switch (v.getId()) {
            case R.id.lin_update_back:
                getActivity().finish();
                break;
            case R.id.FragmentO2InfoBnUpdate://手动更新按钮
                // The checks run in a fixed order: network, Constant.connected, patch present,
                // then makeBATVal at least 30. Each failure gives its own feedback and breaks, so
                // one click shows one message; with no network and no connection, only the network
                // Snackbar appears.
                if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                    // The cancel action's listener is empty; tapping it only dismisses the
                    // Snackbar.
                    Snackbar.make(v, R.string.network_not_available, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    SuperLogUtils.d("网络不可用");
                    break;
                }
                if (!Constant.connected) {
                    Snackbar.make(v, R.string.ble_disconnected, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    SuperLogUtils.d("BLE未连接");
                    break;
                }
                // Network is already known to be up at this point, so this branch fires exactly
                // when no patch is held; the click then requests the info instead of updating, and
                // a second click is needed once the event arrives.
                if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity())) {//没有更新版本信息，联网重新获取版本信息
                    MsgUtils.sendMsg(mHandler, 1002);
                    break;
                }
                // If makeBATVal returns 25, the low-power dialog opens and nothing is sent; at 30
                // or above the click goes on to the update step.
                if (StringUtils.makeBATVal(Constant.sO2Device.getCurBAT()) < 30) {//电量不足不让升级
                    LowPowerDialog newFragment = null;
                    boolean isSave = true;
                    // Removing any dialog tagged "lowPowerDialog" in the same transaction before
                    // showing a new one stops copies from stacking, and addToBackStack lets the
                    // back key pop the dialog.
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

                    // The OK listener is attached after show and finishes the host activity.
                    newFragment.setOnClickOKListener(new LowPowerDialog.OnClickOKListener() {
                        @Override
                        public void onClickOK() {
                            O2InfoFragment.this.getActivity().finish();
                        }
                    });
                    break;
                }

                // This is reached only when every earlier check passed; it repeats them and sends
                // the held patch to the Handler with code 1003.
                if (Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null && StringUtils.makeBATVal(Constant.sO2Device.getCurBAT()) >= 30) {
                    o2MobilePatch.getVersion();
                    Constant.sO2Device.getSoftwareVer();
                    MsgUtils.sendMsg(mHandler, o2MobilePatch, 1003);
                }
                break;
        }
    }
}

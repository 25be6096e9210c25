/*
 * Shows a dialog that scans for Bluetooth LE devices, lists the ones that match, and connects
 * either to the row the user taps or, automatically, to the device whose name was saved earlier.
 * The BLE callbacks onDeviceFound and onConnectEvent turn into numbered messages for mHandler,
 * which switches on the code and updates the list and progress views. The label on btnExist also
 * works as state: scanLeDevice sets it to scan or stop, addDevice and connectingState set it to
 * exit, and the click listener picks its action by reading it. The fields device and mBle are
 * shared by the connect, reconnect and disconnect paths, and mBle is read again from the
 * application on every scan call.
 */
package com.evvelor.plusebito2CN.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.eventBusEvent.RequestDeviceData;
import com.evvelor.plusebito2CN.listener.BleScanCallback;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.landatia.sdk.ble.IBle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * 扫描界面
 */
public class FragmentScanDialog extends DialogFragment implements BleScanCallback {
    /**
     * Inflated once and reused on later onCreateView calls, so the same view tree is returned and
     * bound again.
     */
    private View RootView;
    /**
     * Created in initViews, so searchingState, addDevice and onDestroy all need onCreateView to
     * have run first.
     */
    private LeDeviceListAdapter mLeDeviceListAdapter;
    /**
     * Set by any press of btnExist. The 3 s follow-up scan in searchingDevice runs only while this
     * is still false.
     */
    boolean searchClicked = false;
    /**
     * The device picked for connection through message 1013. disConnectState reconnects to it, and
     * reduces it to a disconnect target in reDisconnect, which then clears it.
     */
    private BluetoothDevice device;
    /**
     * Read again from BleApplication in scanLeDevice and in the offline handler. While it is null,
     * scanning, connecting and reconnecting are all skipped.
     */
    private IBle mBle;
    /**
     * Set in onAttach and set to null in onDetach. scanLeDevice and deviceFound use it without a
     * null check, so they must not run after detach.
     */
    private Context mContext;

    /**
     * Limits the auto-connect to the saved device to at most once per fragment instance, because
     * deviceFound sets it and this class never resets it.
     */
    private boolean defaultConnectFlag = false;

    @BindView(R.id.ll_progress)
    LinearLayout linearProgress;
    @BindView(R.id.pb)
    ProgressBar progress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_device)
    ListView lvDevice;
    @BindView(R.id.btn_exist)
    Button btnExist;
    @BindView(R.id.btn_offline)
    Button btnOffline;

    /**
     * 处理蓝牙扫描子线程的消息队列
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1013 starts a connection and 1014 chooses between auto-connect and listing. 1015 and
            // 1016 react to the connection state, and 1017 adds a row. A device found by the scan
            // goes through 1014 first and comes back as either 1013 or 1017.
            switch (msg.what) {
                //连接设备
                case 1013:
                    // The device is stored in the field so later reconnects and disconnects target
                    // it. A null obj leaves the field null and no connection is made.
                    device = (BluetoothDevice) msg.obj;
                    if (device != null && mBle != null) {
                        btnOffline.setClickable(false);
                        final String mDeviceAddress = device.getAddress();

                        // Stops scanning before the connect request. This call also sets btnExist
                        // back to the scan label.
                        scanLeDevice(false);
                        // The list is cleared and the connecting view shown after 250 ms, but
                        // requestConnect below is issued straight away, so the request does not
                        // wait for the view change.
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLeDeviceListAdapter.clear();
                                mLeDeviceListAdapter.notifyDataSetChanged();
                                lvDevice.setVisibility(View.GONE);
                                linearProgress.setVisibility(View.VISIBLE);
                                tvProgress.setText(R.string.connecting);
                                tvTitle.setText(R.string.loading);
                            }
                        }, 250);
                        requestConnect(mBle, mDeviceAddress);
                        break;
                    }
                    break;
                //扫描到一个设备
                case 1014:
                    BluetoothDevice tempDevice = (BluetoothDevice) msg.obj;
                    // deviceFound reads the saved device name and sends the device back to this
                    // handler as either 1013 or 1017.
                    deviceFound(tempDevice);
                    break;
                //已连接
                case 1015:
                    connectingState();
                    break;
                //断开连接
                case 1016:
                    disConnectState();
                    break;
                //扫描到设备
                case 1017:
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    addDevice(device);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * item的点击监听事件，点击后连接所选设备
     */
    private AdapterView.OnItemClickListener connectDevice = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SuperLogUtils.d("ListView item click!!");
            // Sends the tapped row's device as message 1013, the same path the auto-connect uses.
            // The position indexes the adapter's list directly.
            MsgUtils.sendMsg(mHandler, mLeDeviceListAdapter.getDevice(position), 1013);
        }
    };
    /**
     * 扫描/停止/退出按钮的点击事件
     */
    private View.OnClickListener scanDevice = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Records a manual press so that the delayed retry in searchingDevice does not start
            // another scan.
            searchClicked = true;
            // The label decides the action. This works only while every label is set from the same
            // string resources that getString returns here.
            if (btnExist.getText().equals(getString(R.string.scan))) {
                //如果界面按钮上的文字是扫描的话，点击按钮就会进行设备扫描
                searchingState();
                Log.d("CD", "click");
            } else if (btnExist.getText().equals(getString(R.string.stop))) {
                //如果按钮是停止扫描就会停止扫描
                linearProgress.setVisibility(View.GONE);
                // scanLeDevice(false) also sets the label back to scan, so the next press starts a
                // new search.
                scanLeDevice(false);
                Log.d("CD", "noClick");
            } else if (btnExist.getText().equals(getString(R.string.exit))) {
                //如果按钮是退出的话，就断开连接，并且退出应用
                reDisconnect();
                AppManager.getInstance().appExit();
            }
        }
    };
    /**
     * 查看离线数据
     */
    private View.OnClickListener viewOfflineData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BleApplication app = (BleApplication) mContext.getApplicationContext();
            // mBle is refreshed from the application here, so this button works even if no scan
            // call has set it yet.
            mBle = app.getIBle();
            if (mBle != null) {
                lvDevice.setClickable(false);
                scanLeDevice(false);
                // Cleared before DetailActivity is opened. After that the host activity is
                // finished, which closes this dialog.
                Constant.isReConnect = false;
                Intent intent = new Intent(mContext, DetailActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };

    public FragmentScanDialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the preference, adapter and BleApplication calls until onDetach clears it.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * 断开后重新连接
     */
    private void disConnectState() {
        // Reconnects to the last picked device after a 50 ms delay and shows the connecting view
        // at once. If there is no device or no mBle, it only logs.
        if (mBle != null && device != null) {
            SuperLogUtils.d("reConnect");
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestConnect(mBle, device.getAddress());
                }
            }, 50);
            connectingState();
        } else {
            SuperLogUtils.d("mBle == null ... device == null");
        }
    }

    /**
     * Compares the found device's name with the saved current_device_name. Example: with X saved,
     * the first X found is sent as 1013 and sets defaultConnectFlag, and any later X is sent as
     * 1017 and listed. A null saved name always gives 1017.
     */
    private void deviceFound(BluetoothDevice device) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                String curDevice = PreferenceUtils.readStrPreferences(mContext.getApplicationContext(), "current_device_name");
                if (curDevice != null && curDevice.equals(device.getName()) && !defaultConnectFlag) {
                    defaultConnectFlag = true;
                    MsgUtils.sendMsg(mHandler, device, 1013);
                } else {
                    MsgUtils.sendMsg(mHandler, device, 1017);
                }
            }
        });
    }

    /**
     * 添加设备到list中
     */
    private void addDevice(BluetoothDevice device) {
        // The adapter skips devices it already holds, so repeated scan reports of one device leave
        // a single row.
        mLeDeviceListAdapter.addDevice(device);
        mLeDeviceListAdapter.notifyDataSetChanged();
        lvDevice.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        // As soon as the first device is listed, the title switches to the choose prompt and the
        // button to exit.
        tvTitle.setTextColor(getResources().getColor(R.color.orange_light));
        tvTitle.setText(R.string.choose_device);
        btnExist.setText(R.string.exit);
    }

    /**
     * 正在连接
     */
    private void connectingState() {
        linearProgress.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        lvDevice.setVisibility(View.GONE);
        // getResources throws once the fragment is no longer attached. The try lets the rest of
        // the state change run in that case.
        try {
            tvTitle.setTextColor(getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvProgress.setText(R.string.connecting);
        tvTitle.setText(R.string.loading);
        btnExist.setText(R.string.exit);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (RootView == null) {
            RootView = inflater.inflate(R.layout.fragment_scan, null);
        }
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why this happens here in onCreateView.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }// 设置无标题
        getDialog().setCanceledOnTouchOutside(false);// 点击外部不消失

        // Binding has to come before initViews, which uses every bound view.
        ButterKnife.bind(this, RootView);
        initViews(mContext);
        return RootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start begins a fresh search through two delayed attempts.
        searchingDevice();
    }

    private void searchingDevice() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchingState();
            }
        }, 100);

        // The second attempt, at 3 s, scans again only when the user has not pressed btnExist, the
        // fragment is still added, and the label reads scan, meaning no scan is running.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!searchClicked && isAdded() && btnExist.getText().equals(getString(R.string.scan))) {
                    searchingState();
                }
            }
        }, 3000);
    }

    private void initViews(Context context) {
        tvTitle.setText(R.string.loading);
        // Built with mContext, which onAttach set before onCreateView ran.
        mLeDeviceListAdapter = new LeDeviceListAdapter(mContext);
        lvDevice.setAdapter(mLeDeviceListAdapter);
        // Asks the parent not to intercept touch events, so the list keeps its own scroll
        // gestures.
        lvDevice.getParent().requestDisallowInterceptTouchEvent(true);

        lvDevice.setOnItemClickListener(connectDevice);
        lvDevice.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Redraws the rows only once scrolling stops.
                        mLeDeviceListAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        btnExist.setOnClickListener(scanDevice);
        btnOffline.setOnClickListener(viewOfflineData);
    }

    /**
     * 断开连接
     */
    private void reDisconnect() {
        // If either value is null, no disconnect is sent, but device is still cleared. A later
        // 1016 event then only logs and does not reconnect.
        if (mBle != null && device != null) {
            requestDisconnect(mBle, device.getAddress());
        }
        device = null;
    }

    private void searchingState() {
        // The old results are cleared before a new scan.
        mLeDeviceListAdapter.clear();
        mLeDeviceListAdapter.notifyDataSetChanged();
        linearProgress.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        tvProgress.setText(R.string.searching);
        // Starting the scan also switches the label to stop, provided mBle is available.
        scanLeDevice(true);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so flushUpLoadEvent receives events only
        // during this span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any running scan. mContext is still set here because onDetach comes after
        // onDestroy.
        scanLeDevice(false);
        mLeDeviceListAdapter.clear();
        mLeDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * 执行或停止设备扫描
     */
    private void scanLeDevice(final boolean enable) {
        // The cast requires the application class to be BleApplication.
        BleApplication app = (BleApplication) mContext.getApplicationContext();
        mBle = app.getIBle();
        if (mBle != null) {
            // Both the label and the scan state change only when mBle is available. With a null
            // mBle the button keeps its old label.
            if (enable) {
                //开始设备扫描
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        mBle.startScan();
                    }
                });
                btnExist.setText(R.string.stop);
            } else {
                btnExist.setText(R.string.scan);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        mBle.stopScan();
                    }
                });
            }
        }
    }


    /**
     * Holds the name TextView of a recycled row, so getView skips findViewById on reuse.
     */
    private static class ViewHolder {
        TextView deviceName;
    }
    private class LeDeviceListAdapter extends BaseAdapter {
        /**
         * Devices kept in the order they were found. The index is both the list position and the
         * item id.
         */
        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflator;

        private LeDeviceListAdapter(Context mContext) {
            super();
            mLeDevices = new ArrayList<>();
            mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void addDevice(BluetoothDevice device) {
            // The contains check uses BluetoothDevice.equals, which compares hardware addresses,
            // so the same address is added only once.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        private BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        private void clear() {
            if (mLeDevices != null) {
                mLeDevices.clear();
            }
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so ids are not stable after clear.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflator.inflate(R.layout.listitem_device, null);
                viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            BluetoothDevice device = mLeDevices.get(i);
            // Replaces the literal O2BAND in the advertised name with the app name. For example,
            // "O2BAND 01" shows as the app name followed by " 01". getName is not checked for null
            // here.
            String deviceName = device.getName().replace("O2BAND", getString(R.string.app_name));
            viewHolder.deviceName.setText(deviceName);
            return view;
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
        try {
            // A device passes when its name is non-null, non-empty and contains the
            // bluetooth_name_snoreo2 text followed by a space, and Constant.connected is false.
            // The required space means a name with the text directly followed by digits is
            // rejected.
            if (bluetoothDevice != null
                    && (bluetoothDevice.getName() != null)
                    && !(bluetoothDevice.getName().equals(""))
                    && (bluetoothDevice.getName().contains(getString(R.string.bluetooth_name_snoreo2) + " "))
                    && !Constant.connected) {
                SuperLogUtils.d("device found==" + bluetoothDevice.getName() + "==" + bluetoothDevice.getAddress());
                MsgUtils.sendMsg(mHandler, bluetoothDevice, 1014);
            } else if (bluetoothDevice != null) {
                SuperLogUtils.d("非02设备--" + bluetoothDevice.getName() + "--" + bluetoothDevice.getAddress());
            }
        } catch (Exception e) {
            // Any exception from the checks is printed and dropped, so one bad result does not end
            // the callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectEvent(boolean isConnected) {
        // Connection changes are sent as 1015 or 1016, so the view updates run in mHandler.
        if (isConnected) {
            MsgUtils.sendMsg(mHandler, 1015);
        } else {
            MsgUtils.sendMsg(mHandler, 1016);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushUpLoadEvent(RequestDeviceData requestDeviceData) {
        // When a request is needed, this reconnects through disConnectState. Otherwise it
        // disconnects and clears device.
        if (requestDeviceData.isNeedRequest()) {
            disConnectState();
        } else {
            reDisconnect();
        }
    }

    @Override
    public void onServiceDiscovered(BluetoothDevice device) {
        try {
            // Removes the previous sticky copy and posts this device as a sticky event, so
            // subscribers that register later still receive it.
            EventBus.getDefault().removeStickyEvent(device);
            EventBus.getDefault().postSticky(device);
        } catch (Exception e) {
            SuperLogUtils.d("FragmentDialog onServiceDiscovered:" + e.getMessage());
        }
    }

    private void requestConnect(final IBle mBle, final String address) {
        // A null mBle or address means nothing is requested, and no error is reported.
        if (mBle != null && address != null) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    SuperLogUtils.d("requestConnect address:" + address);
                    mBle.requestConnect(address);
                }
            });
        }
    }

    private void requestDisconnect(final IBle mBle, final String address) {
        if (mBle != null && address != null) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.disconnect(address);
                }
            });
        }
    }
}

/*
 * Shows a device's stored sleep records as a swipeable list and a pager of chart pages, both
 * rebuilt from an xUtils database. Device, connection and request state are shared through static
 * fields on Constant. EventBus events drive downloads: a download event opens a non-cancelable
 * progress dialog and posts the file list back out, progress events update the dialog, and the end
 * of a download rebuilds charts and list and asks the device for info again. Pager setup is posted
 * 50 ms after onStart and onResume. The list is reloaded right away in both.
 */
package com.evvelor.plusebito2CN.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.CloudActivity;
import com.evvelor.plusebito2CN.activity.SleepDataActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.element.CommonCreator;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.DownloadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FileListEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushIvEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.GetInfoTimerEvent;
import com.evvelor.plusebito2CN.eventBusEvent.IntEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.SleepDataItem;
import com.evvelor.plusebito2CN.tools.ComparatorSleepData;
import com.evvelor.plusebito2CN.tools.O2ChartPagerAdapter;
import com.evvelor.plusebito2CN.tools.O2DataAdapter;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.widget.HorizontalProgressBarWithNumber;
import com.evvelor.plusebito2CN.widget.MySwipeMenuListView;
import com.evvelor.plusebito2CN.widget.O2ChartViewPager;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeFragment extends Fragment implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    /**
     * Titles indexed 0 to 5. Title i belongs to pager page i + 1, so onClick passes page minus
     * one.
     */
    private static final int[] chartTitleList = new int[]{R.string.O2, R.string.drops, R.string.low_spo2, R.string.spo2, R.string.hr, R.string.steps};
    /**
     * Order matches pager pages 1 to 6: button at index i is selected when page i + 1 is current.
     */
    private static final int[] bnChartResList = new int[]{R.id.O2ChartBnO2, R.id.O2ChartBnDrops, R.id.O2ChartBnLowSpO2, R.id.O2ChartBnSpO2, R.id.O2ChartBnHR, R.id.O2ChartBnSteps};
    /**
     * Week, month and year buttons; position 0, 1, 2 is the selection index, and switch code 1, 2,
     * 3 goes to switchChart.
     */
    private static final int[] bnSwitchResList = new int[]{R.id.O2BnWeek, R.id.O2BnMonth, R.id.O2BnYear};
    private O2ChartViewPager mPager;
    private O2ChartPagerAdapter adapter;
    private Button[] bnChartList;
    @NonNull
    private Button[] bnSwitchList = new Button[bnSwitchResList.length];
    private ViewPager mViewPager;
    private View rootView;
    @BindView(R.id.O2ChartRelativeBnChartSleep)
    RelativeLayout mSleep;
    @BindView(R.id.O2ChartRelativeBnChartFitness)
    RelativeLayout mFitness;
    @BindView(R.id.O2ReChartMain)
    RelativeLayout mChartMain;
    @BindView(R.id.chart_title)
    TextView mChartTitle;
    @BindView(R.id.O2ModeFitness)
    Button btnModeFitness;
    @BindView(R.id.O2ModeSleep)
    Button btnModeSleep;
    @BindView(R.id.iv_home_cloud)
    ImageView iv_home_cloud;
    private List<SleepData> sleepDataList;
    private O2DataAdapter dataAdapter;
    private Dialog downloadDialog;
    private TextView tv_msg;
    private HorizontalProgressBarWithNumber pb_num;
    private IBle mIBle;
    /**
     * Cleared only through the synchronized cancelGetInfoTimer. starGetInfoTimer does nothing
     * unless this is null.
     */
    private volatile Timer mGetInfoTimer = null;
    private DbManager db;
    /**
     * Set in onCreateView. It shows the sleep-mode button and is passed to each O2DataAdapter.
     */
    private boolean isCheckO2;
    /**
     * True only between onResume and onPause. Dialog display, the FileListEvent post and progress
     * updates all depend on it.
     */
    private boolean isTimeShowDialog = false;
    @Nullable
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStop unregisters, so onResume registers again after an isRegistered check. EventBus
        // rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so it is inflated once. The
        // ButterKnife binding below still runs each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        ButterKnife.bind(this, rootView);
        BleApplication app = (BleApplication) getActivity().getApplicationContext();
        db = x.getDb(app.getDaoConfig());
        // The device name's first three characters must equal the ceo2 name string followed by a
        // space.
        isCheckO2 = Constant.sO2Device != null && Constant.sO2Device.getDeviceName().substring(0, 3).equals(getString(R.string.bluetooth_name_ceo2) + " ");
        if (isCheckO2) {
            btnModeSleep.setVisibility(View.VISIBLE);
        }
        mIBle = app.getIBle();
        setButtonFunc();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume");
        isTimeShowDialog = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Constant.initCloudIV(getActivity(), iv_home_cloud);
        // The 50 ms delay lets the pager be laid out first, because initViewPager reads its width
        // and height, which are 0 before measurement.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewPager();
            }
        }, 50);
        // Runs at once, unlike the delayed pager setup, so the list can fill before the charts.
        ReFiltrateList();
    }

    @Override
    public void onPause() {
        super.onPause();
        isTimeShowDialog = false;
        // Paired with the flag cleared above, so no dialog stays open or gets updated while
        // paused.
        dismissProgressDialog();
    }

    public void dismissProgressDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("onStop");
        // Events posted from here until the next onResume are not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewPager();
            }
        }, 50);
        ReFiltrateList();
        // Only while the first-init flag is set: it marks the info request and sends it if
        // connected.
        if (Constant.isHomeFirstInit) {
            Constant.getInfoTimerEvent = true;
            starGetInfoTimer();
        }
    }

    /**
     * Acts only when connected and no timer is held. After a failed request it posts a cancel
     * GetInfoTimerEvent, which closes the dialog and rebuilds the view. Otherwise it clears the
     * reconnect flag and writes an info packet to the stored device address.
     */
    private synchronized void starGetInfoTimer() {
        if (Constant.connected && mGetInfoTimer == null) {
            if (Constant.requestFailed) {
                EventBus.getDefault().post(new GetInfoTimerEvent(true));
            } else {
                Constant.reConnectEvent = false;
                BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mIBle);
            }
        }
    }

    private synchronized void cancelGetInfoTimer() {
        if (mGetInfoTimer != null) {
            mGetInfoTimer.cancel();
        }
        mGetInfoTimer = null;
    }

    /**
     * A cancel event ends the cycle: dismiss the dialog, rebuild, refresh the list. Any other
     * event rebuilds and sends the info request again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInfoTimerEvent(GetInfoTimerEvent event) {
        if (event.isCancel()) {
            LogUtils.d("event.isCancel()");
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            refreshView();
            if (dataAdapter != null) {
                dataAdapter.notifyDataSetChanged();
            }
        } else {
            LogUtils.d("!event.isCancel()");
            refreshView();
            starGetInfoTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        if (event.isShow()) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            } else {
                LogUtils.d("ONSHOW");
                cancelGetInfoTimer();
                if (isTimeShowDialog)
                    showProgressDialog(event.getFileList(), getActivity());
            }
        } else {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();

                refreshView();
                starGetInfoTimer();
            }
        }
    }

    /**
     * A new dialog is built on every call. The label starts at "1/N", e.g. "1/3" for three files.
     * FileListEvent is posted only after the dialog is shown, so while paused nothing here starts
     * the transfer.
     */
    private void showProgressDialog(String[] fileList, Context context) {
        downloadDialog = new Dialog(context);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.widget_progress);
        tv_msg = downloadDialog.findViewById(R.id.tv_msg);
        pb_num = downloadDialog.findViewById(R.id.pb_num);
        pb_num.setMax(100);
        pb_num.setProgress(0);
        tv_msg.setText("1/" + fileList.length);
        if (isTimeShowDialog) {
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            EventBus.getDefault().post(new FileListEvent(fileList));
        }
    }

    /**
     * Progress is a value out of 100. The file counter is clamped to the list length: file 4 of a
     * 3-file list shows "3/3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntEvent(@NonNull IntEvent intEvent) {
        if (isTimeShowDialog) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                tv_msg = downloadDialog.findViewById(R.id.tv_msg);
                pb_num = downloadDialog.findViewById(R.id.pb_num);
                pb_num.setMax(100);
                pb_num.setProgress(intEvent.getProgress());
                int fileNum = intEvent.getFileNum();
                if (fileNum > intEvent.getFileListLen()) {
                    fileNum = intEvent.getFileListLen();
                }
                tv_msg.setText(fileNum + "/" + intEvent.getFileListLen());
            }
        }
    }

    /**
     * A disconnect goes through the same cancel path as a failed info request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent booleanEvent) {
        if (!booleanEvent.isConnected()) {
            EventBus.getDefault().post(new GetInfoTimerEvent(true));
        }
    }

    /**
     * Runs only when no device is cached. It loads by the saved "current_device_SN" preference, or
     * else the first stored device. Any exception, including logging a null result, is only
     * logged, and sO2Device may stay null.
     */
    private void initDevice() {
        if (Constant.sO2Device == null) {
            BleApplication app = (BleApplication) getActivity().getApplicationContext();
            DbManager db = x.getDb(app.getDaoConfig());
            try {
                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN") == null) {
                    Constant.sO2Device = db.selector(O2Device.class).findFirst();
                } else
                    Constant.sO2Device = db.findById(O2Device.class, PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN"));
                SuperLogUtils.d(Constant.sO2Device.toString());
            } catch (Exception e) {
                SuperLogUtils.d("HomeFragment:initDevice---" + e.getMessage());
            }
        }
    }

    /**
     * Must run after ButterKnife binding and inflation, since it looks up every button under
     * rootView.
     */
    private void setButtonFunc() {
        bnChartList = new Button[bnChartResList.length];
        for (int i = 0; i < bnChartResList.length; i++) {
            bnChartList[i] = rootView.findViewById(bnChartResList[i]);
            bnChartList[i].setOnClickListener(this);
        }
        bnSwitchList = new Button[bnSwitchResList.length];
        for (int i = 0; i < bnSwitchResList.length; i++) {
            bnSwitchList[i] = rootView.findViewById(bnSwitchResList[i]);
            bnSwitchList[i].setOnClickListener(this);
        }

        btnModeSleep.setOnClickListener(this);
        btnModeFitness.setOnClickListener(this);
        iv_home_cloud.setOnClickListener(this);
    }

    /**
     * Builds a fresh adapter with eight pages on each call, so the chart choice and
     * week/month/year state reset to page 1, week and the O2 title. Charts fill pages 1 to 6 only,
     * through the byte ids 1 to 6. Selecting page 0 triggers a full rebuild through the handler.
     */
    private void initViewPager() {
        mPager = rootView.findViewById(R.id.O2ChartViewPager);
        List<View> listViews = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        listViews.add(mInflater.inflate(R.layout.tab_chart, null));
        adapter = new O2ChartPagerAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(1);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        int width = rootView.findViewById(R.id.O2ChartViewPager).getWidth();
        int height = rootView.findViewById(R.id.O2ChartViewPager).getHeight();
        SuperLogUtils.d("width" + width);
        SuperLogUtils.d("height" + height);

        // Loads the device if none is cached before the chart views are added.
        initDevice();

        try {
            adapter.addO2View(getActivity(), (byte) 1, width, height);
            adapter.addDropsView(getActivity(), (byte) 2, width, height);
            adapter.addLowSpO2View(getActivity(), (byte) 3, width, height);
            adapter.addSpo2View(getActivity(), (byte) 4, width, height);
            adapter.addHRView(getActivity(), (byte) 5, width, height);
            adapter.addStepsView(getActivity(), (byte) 6, width, height);
        } catch (DbException e) {
            e.printStackTrace();
        }
        refreshBnChartView();
        refreshBnSwitchView(0);

        refreshTvChartTitle(0);
    }

    /**
     * The guard admits pages 1 to 7. The loop covers pages 1 to 6, so on page 3 only the low-SpO2
     * button is selected, on page 7 none is, and on page 0 selection is left unchanged.
     */
    private void refreshBnChartView() {
        int curTab = mPager.getCurrentItem();
        if (curTab <= (bnChartList.length + 1) && curTab >= 1) {
            for (int i = 1; i < bnChartList.length + 1; i++) {
                if (i == curTab) {
                    bnChartList[i - 1].setSelected(true);
                } else {
                    bnChartList[i - 1].setSelected(false);
                }
            }
        }
    }

    /**
     * Index must be 0 to 5, or the array access throws.
     */
    private void refreshTvChartTitle(int index) {
        mChartTitle.setText(chartTitleList[index]);
    }

    private void refreshBnSwitchView(int index) {
        for (int i = 0; i < bnSwitchList.length; i++) {
            if (i == index) {
                bnSwitchList[i].setSelected(true);
            } else {
                bnSwitchList[i].setSelected(false);
            }
        }
    }

    /**
     * Chart buttons move the pager and then sync button selection and title. Week, month and year
     * switch only the current page's chart. The two mode buttons swap the visible button row and
     * background, opening the SpO2 page for sleep mode and the O2 page for fitness mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.O2BnWeek:
                adapter.switchChart(mPager.getCurrentItem(), (byte) 1);
                refreshBnSwitchView(0);
                break;
            case R.id.O2BnMonth:
                adapter.switchChart(mPager.getCurrentItem(), (byte) 2);
                refreshBnSwitchView(1);
                break;
            case R.id.O2BnYear:
                adapter.switchChart(mPager.getCurrentItem(), (byte) 3);
                refreshBnSwitchView(2);
                break;
            case R.id.iv_home_cloud:
                Intent cloudIntent = new Intent(getActivity(), CloudActivity.class);
                startActivity(cloudIntent);
                break;
            case R.id.O2ChartBnDrops:
                mPager.setCurrentItem(2);
                refreshBnChartView();
                refreshTvChartTitle(1);
                break;
            case R.id.O2ChartBnO2:
                mPager.setCurrentItem(1);
                refreshBnChartView();
                refreshTvChartTitle(0);
                break;
            case R.id.O2ChartBnLowSpO2:
                mPager.setCurrentItem(3);
                refreshBnChartView();
                refreshTvChartTitle(2);
                break;
            case R.id.O2ModeSleep:
                mSleep.setVisibility(View.GONE);
                mFitness.setVisibility(View.VISIBLE);
                mChartMain.setBackgroundResource(R.color.green);
                mPager.setCurrentItem(4);
                refreshBnChartView();
                refreshTvChartTitle(3);
                break;
            case R.id.O2ChartBnHR:
                mPager.setCurrentItem(5);
                refreshBnChartView();
                refreshTvChartTitle(4);
                break;
            case R.id.O2ChartBnSpO2:
                mPager.setCurrentItem(4);
                refreshBnChartView();
                refreshTvChartTitle(3);
                break;
            case R.id.O2ChartBnSteps:
                mPager.setCurrentItem(6);
                refreshBnChartView();
                refreshTvChartTitle(5);
                break;
            case R.id.O2ModeFitness:
                mFitness.setVisibility(View.GONE);
                mSleep.setVisibility(View.VISIBLE);
                mChartMain.setBackgroundResource(R.color.light_blue);
                mPager.setCurrentItem(1);
                refreshBnChartView();
                refreshTvChartTitle(0);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the current device's sleep records from the database, sorts them with
     * ComparatorSleepData and attaches a new adapter with swipe-menu and click handlers. On a null
     * result or any exception (for example with no device loaded) the list is hidden. An empty
     * list stays visible.
     */
    public void ReFiltrateList() {
        MySwipeMenuListView listView = rootView.findViewById(R.id.O2DataList);
        initDevice();
        try {
            ComparatorSleepData comparatorSleepData = new ComparatorSleepData();
            List<SleepData> tempSleepDataList = Constant.sO2Device.getSleepData(db);
            if (tempSleepDataList != null) {
                Collections.sort(tempSleepDataList, comparatorSleepData);
            }
            sleepDataList = tempSleepDataList;
        } catch (Exception e) {
            sleepDataList = null;
            SuperLogUtils.d("HomeFragment--ReFiltrateList:" + e.getMessage());
        }

        if (sleepDataList != null) {
            dataAdapter = new O2DataAdapter(getActivity(), sleepDataList, isCheckO2);
            listView.setAdapter(dataAdapter);
            listView.setVisibility(View.VISIBLE);
            listView.setMenuCreator(CommonCreator.makeSwipeMenuCreator(getActivity().getApplicationContext()));
            // Passes the outer pager given through setViewPager.
            listView.setNestedpParent(mViewPager);
            listView.setOnMenuItemClickListener(this);
            listView.setOnItemClickListener(this);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Menu index 0 deletes the record's database row, matched by serial and file name, then
     * rebuilds pager and list from the database.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (index == 0) {
            String sn = sleepDataList.get(position).getSN();
            String fileName = sleepDataList.get(position).getFileName();
            try {
                db.delete(SleepData.class, WhereBuilder.b("mSN", "=", sn).and("mFileName", "=", fileName));
            } catch (DbException e) {
                e.printStackTrace();
            }
            sleepDataList.remove(position);
            dataAdapter.notifyDataSetChanged();
            initViewPager();
            ReFiltrateList();
            // This size check reads the list just reloaded by ReFiltrateList, not the one edited
            // above.
            if (sleepDataList.size() == 0) {
                refreshView();
            }
        }
        return false;
    }

    private void refreshView() {
        initViewPager();
        ReFiltrateList();
    }

    /**
     * An unread record is marked read in the database, matched by the device's serial and the file
     * name, and the list is reloaded to show the change before the detail screen opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!sleepDataList.get(position).isRead()) {
            try {
                db.update(SleepData.class,
                        WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).and("mFileName", "=", sleepDataList.get(position).getFileName()),
                        new KeyValue("mIsRead", true));
            } catch (DbException e) {
                e.printStackTrace();
            }
            SuperLogUtils.d("修改数据库成功");
            ReFiltrateList();
        }
        Bundle b = MakeDetailInfo(position);
        Intent intent = new Intent(getActivity(), SleepDataActivity.class);
        // Single-top reuses a detail activity already at the top of the task instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * The detail screen receives the record item under "CurItem" and its file name under
     * "fileName". pos indexes the current sleepDataList.
     */
    public Bundle MakeDetailInfo(int pos) {
        Bundle b = new Bundle();
        SleepDataItem item = sleepDataList.get(pos).getSleepDataItem();
        b.putSerializable("CurItem", item);
        b.putString("fileName", sleepDataList.get(pos).getFileName());
        return b;
    }

    /**
     * 主线程接收上传事件，切换云图标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushUpLoadEvent(FlushUpLoadEvent flushUpLoadEvent) {
        // While uploading, the bundled GIF is bound through xUtils with GIF support and memory
        // caching. Otherwise a static uploaded drawable is set.
        if (flushUpLoadEvent.isUpLoading()) {
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false).setUseMemCache(true).build();
            x.image().bind(iv_home_cloud, "assets://uploading.gif", imageOptions);
        } else {
            iv_home_cloud.setImageResource(R.drawable.uploaded);
        }
    }

    /**
     * Only events flagged for flushing redraw the cloud icon from the shared state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushIvEvent(FlushIvEvent flushIvEvent) {
        if (flushIvEvent.isFlush()) {
            Constant.initCloudIV(getActivity(), iv_home_cloud);
        }
    }

    /**
     * Any network change redraws the cloud icon, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent netWorkEvent) {
        Constant.initCloudIV(getActivity(), iv_home_cloud);
    }

    /**
     * Only arriving at page 0 acts, by messaging the handler. That rebuild resets the pager to
     * page 1, so page 0 is never left showing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    MsgUtils.sendMsg(handler, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with no looper, so it uses the looper of the thread that builds the fragment. Every
     * message gets the same delayed pager rebuild plus an immediate list reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViewPager();
                }
            }, 50);
            ReFiltrateList();
        }
    };
}

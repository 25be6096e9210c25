/*
 * Shows one saved oximeter recording: summary figures, a date, a stored note and three charts for
 * SpO2, pulse rate and motion. The recording arrives as a serialized SleepDataItem plus a file
 * name in the launching Intent. onCreate binds the views and then calls initData, which picks the
 * sleep or fitness summary layout by device mode and writes the raw buffer to a file. It then
 * schedules the chart builders and the shared touch listener. The note lives in the database row
 * keyed by device serial number and file name; it is read when the summary is shown and rewritten
 * when a CommandEvent arrives.
 */
package com.evvelor.plusebito2CN.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.eventBusEvent.CommandEvent;
import com.evvelor.plusebito2CN.mesurement.O2Item;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.SleepDataItem;
import com.evvelor.plusebito2CN.tools.MyBarLineChartTouchListener;
import com.evvelor.plusebito2CN.tools.ShareUtils;
import com.evvelor.plusebito2CN.utils.FileDriver;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.utils.UIUtils;
import com.evvelor.plusebito2CN.widget.CommandDialog;
import com.evvelor.plusebito2CN.widget.HrChart;
import com.evvelor.plusebito2CN.widget.HrMarkerView;
import com.evvelor.plusebito2CN.widget.JProgressDialog;
import com.evvelor.plusebito2CN.widget.MovementChart;
import com.evvelor.plusebito2CN.widget.SpO2Chart;
import com.evvelor.plusebito2CN.widget.SpO2MarkerView;
import com.landatia.sdk.ble.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SleepDataActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tv_data_date)
    TextView tv_data_date;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.tv_note_val)
    TextView tv_note_val;
    @BindView(R.id.btn_search)
    Button btn_search;
    @BindView(R.id.btn_share)
    Button btn_share;
    @BindView(R.id.btn_command)
    Button btn_command;
    @BindView(R.id.btn_about)
    Button btn_about;
    @BindView(R.id.lin_back)
    LinearLayout lin_back;
    @BindView(R.id.tv_avSpO2_val)
    TextView avSpo2Val;
    @BindView(R.id.tv_fitness_avSpO2_val)
    TextView avFitnessSpo2Val;

    @BindView(R.id.tv_drops_val)
    TextView dropsVal;

    @BindView(R.id.tv_lowSpO2_val)
    TextView lowSpo2Val;

    @BindView(R.id.tv_sleepTime_val)
    TextView sleepTimeVal;

    @BindView(R.id.tv_fitness_recording_time_val)
    TextView fitnessRecordingTimeVal;

    @BindView(R.id.tv_fitness_steps_val)
    TextView stepsVal;

    @BindView(R.id.tv_fitness_avHR_val)
    TextView avFitnessHRVal;

    @BindView(R.id.tv_fitness_lowestSpO2_val)
    TextView fitnessLowestSpO2Val;

    @BindView(R.id.tv_fitness_goal_val)
    TextView goldVal;

    @BindView(R.id.tv_avHR_val)
    TextView avHRVal;

    @BindView(R.id.tv_duration_val)
    TextView durationVal;

    @BindView(R.id.tv_O2Score_val)
    TextView o2ScoreVal;

    @BindView(R.id.chart_hr)
    HrChart mHrChart;

    @BindView(R.id.chart_spo2)
    SpO2Chart mSpO2Chart;

    @BindView(R.id.chart_movement)
    MovementChart mMovementChart;


    @BindView(R.id.lin_msg_sleep)
    LinearLayout linMsgSleep;

    @BindView(R.id.lin_msg_fitness)
    LinearLayout linMsgFitness;

    @BindView(R.id.iv_mark)
    ImageView mark;

    @BindView(R.id.im_peripheral_pic)
    ImageView peripheralPic;

    @BindView(R.id.rl_peripheral_pic)
    RelativeLayout rl_peripheral_pic;


    /**
     * The recording passed in through the Intent; the summary methods, all three chart data
     * builders and the note queries read it.
     */
    private SleepDataItem mDataItem;
    /**
     * File name taken from the Intent; used both as the file written by initData and as the second
     * key of the note row in the database.
     */
    private String fileName;
    /**
     * Screenshot cached by the handler the first time sharing runs; later share presses reuse this
     * same image instead of capturing again.
     */
    Bitmap bitmap = null;
    /**
     * Message code that shares the cached bitmap directly, without a new capture; code 1010
     * captures first and then falls into this case.
     */
    private static final int BITMAP_CONVERTED = 0x03;

    /**
     * Runs the share flow on the main thread, because capturing the decor view must happen there.
     * A share click sends 1010, which shows the progress dialog and captures the window once. It
     * then continues into BITMAP_CONVERTED, which shares and closes the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1010: {
                    JProgressDialog.show(SleepDataActivity.this);
                    if (bitmap == null) {
                        bitmap = getViewToBitmap();
                    }
                    // falls through to share the captured bitmap
                }
                case BITMAP_CONVERTED: {
                    ShareUtils.shareToNet(getApplicationContext(), bitmap);
                    JProgressDialog.cancel();
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Takes the decor view's drawing cache and cuts off the status bar strip at the top. For
     * example, on a 1080x1920 display with a visible frame starting at y=72, it returns a
     * 1080x1848 bitmap copied from y=72 down.
     */
    private Bitmap getViewToBitmap() {
        View viewSnapshot = getWindow().getDecorView();
        viewSnapshot.setDrawingCacheEnabled(true);
        viewSnapshot.buildDrawingCache();
        Bitmap bitmap = viewSnapshot.getDrawingCache();
        //获取状态栏高度
        Rect frame = new Rect();
        viewSnapshot.getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the status bar height, used as the crop offset.
        int stautsHeight = frame.top;
        //不截状态栏
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight() - stautsHeight;
        bitmap = Bitmap.createBitmap(bitmap, 0, stautsHeight, width, height);
        return bitmap;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(Locale.getDefault().getLanguage() + "Locale" + "-----");
        // The no-title feature has to be requested before setContentView, or Android throws; the
        // full-screen flag is set in the same window setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.content_sleep_data);
        // Views must be bound before initListener and initData, because both use the bound fields
        // right away.
        ButterKnife.bind(this);
        // Registration lets onCommandEvent receive note edits; onDestroy removes it.
        EventBus.getDefault().register(this);
        AppManager.getInstance().addActivity(this);
        Constant.initStatusBar(this);
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //重新将button设置为可点击
        btn_share.setClickable(true);
        btn_share.setEnabled(true);
    }


    private void initData() {
        // Both extras are read without a null check on getExtras, so the Intent must carry a
        // bundle with "CurItem" and "fileName".
        mDataItem = (SleepDataItem) getIntent().getExtras().getSerializable("CurItem");
        fileName = getIntent().getExtras().getString("fileName");

        if (mDataItem != null) {
            // Device mode 0x00 chooses the sleep layout; every other mode value gets the fitness
            // layout.
            if (mDataItem.getDeviceMode() == 0x00)  //sleep mode
            {
                showSleepModeView(mDataItem);
            } else {
                showFitnessModeView(mDataItem);
            }

            //将缓存中的文件 写入文件中
            FileDriver.write(Constant.dir, fileName, mDataItem.getBuf());

            // The charts are built 20 ms later on the main looper, after onCreate has returned;
            // the gradient builders read chart heights at that point. setChartListener runs last
            // because it needs the viewport matrices of all three charts after their data is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeSpo2Wave();
                    makeHrWave();
                    makeMovementWave();
                    setChartListener();
                }
            }, 20);
        }
    }

    //运动上chart
    private void makeMovementWave() {
        mMovementChart.setDescription("");
        mMovementChart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mMovementChart.setDescriptionTextSize(12);
        mMovementChart.setNoDataTextDescription(getResources().getString(R.string.no_data));
        mMovementChart.setDrawBarShadow(false);
        mMovementChart.setDoubleTapToZoomEnabled(false);
        mMovementChart.setHighlightPerDragEnabled(true);
        mMovementChart.setTouchEnabled(true);
        mMovementChart.setDragEnabled(true);
        mMovementChart.setScaleEnabled(true);
        // Only the X axis scales. This keeps bar heights fixed while the user zooms in time.
        mMovementChart.setScaleYEnabled(false);

        Paint paint = mMovementChart.getRenderer().getPaintRender();

        mMovementChart.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        mMovementChart.setDrawBorders(true);
        mMovementChart.setBorderColor(getResources().getColor(R.color.line_grey));
        mMovementChart.setBorderWidth(0.5f);

        mMovementChart.setDrawGridBackground(false);


        //设置x轴
        XAxis xAxis = mMovementChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawLabels(true);


        //设置y轴
        YAxis leftAxis = mMovementChart.getAxisLeft(); // get Yaxis
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinValue(0f);
        // The formatter returns only spaces, so no numbers show, but each label still takes up
        // width at the chart's edge; the right axis does the same below.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "         ";
            }
        });

        YAxis rightAxis = mMovementChart.getAxisRight(); // get Yaxis
        rightAxis.setEnabled(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "       ";
            }
        });

        // 设置数据
        mMovementChart.setData(makeMovementData());
        mMovementChart.animateX(300);

        Legend l = mMovementChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        List<Integer> color = new ArrayList<>();
        color.add(getResources().getColor(R.color.light_blue));
        // The legend gets one light-blue computed color, set by hand rather than taken from the
        // data set.
        l.setComputedColors(color);

        l.setTextSize(13f);
        l.setTextColor(getResources().getColor(R.color.white));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);

        mMovementChart.invalidate();

    }

    //运动上数据
    private BarData makeMovementData() {
        BarData data = null;
        if (mDataItem == null)
            return data;
        List<Integer> o2List = mDataItem.getSimpleMovementList(5);
        if (o2List == null)
            return data;

        // X labels are spaced 10,000 ms apart from the start time: index 3 is labelled with the
        // time at start + 30,000 ms.
        int spacing = 2000 * 5;
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < o2List.size(); i++) {
            Date currentDate = new Date((mDataItem.getStartTime()) + i * spacing);
            xVals.add(StringUtils.makeTimeString(currentDate));
        }
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < o2List.size(); i++) {
            // Negative motion values are drawn as 0, since the axis minimum is 0 and bars must not
            // go below it.
            yVals.add(new BarEntry(o2List.get(i) < 0 ? 0f : o2List.get(i), i));
        }

        BarDataSet barDataSet = new BarDataSet(yVals, getResources().getString(R.string.motion));
        barDataSet.setColor(getResources().getColor(R.color.chart_motion));
        barDataSet.setBarSpacePercent(5F);
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setBarShadowColor(getResources().getColor(R.color.chart_motion));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        data = new BarData(xVals, dataSets);

        return data;
    }

    //构建SPo2chart
    private void makeSpo2Wave() {
        mSpO2Chart.setDescription("");
        mSpO2Chart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mSpO2Chart.setDescriptionTextSize(12);

        // 暂无数据的文字
        mSpO2Chart.setNoDataTextDescription(getResources().getString(R.string.no_data));

        // 是否可以双击触摸
        mSpO2Chart.setDoubleTapToZoomEnabled(false);

        // 是否可以在触摸时高亮显示数值
        mSpO2Chart.setHighlightPerDragEnabled(true);
        // 是否可以触摸
        mSpO2Chart.setTouchEnabled(true);
        // 是否可以拖动
        mSpO2Chart.setDragEnabled(true);
        // 是否可以缩放
        mSpO2Chart.setScaleEnabled(true);
        Paint paint = mSpO2Chart.getRenderer().getPaintRender();

        mSpO2Chart.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mSpO2Chart.setDrawBorders(true);
        mSpO2Chart.setBorderColor(getResources().getColor(R.color.line_grey));
        mSpO2Chart.setBorderWidth(0.5f);

        //设置x轴
        XAxis xAxis = mSpO2Chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        // X labels are blanked; the time labels built in makeSpo2Data still serve as the X values
        // the marker view can read.
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return "     ";
            }
        });

        //设置y轴
        YAxis leftAxis = mSpO2Chart.getAxisLeft(); // get Yaxis
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(70f);
        leftAxis.setDrawAxisLine(true);
        // A forced count of 4 over 70 to 100 gives labels at 70, 80, 90 and 100; the left axis
        // prints them as integers after two spaces.
        leftAxis.setLabelCount(4, true);
        leftAxis.setGridColor(getResources().getColor(R.color.line_grey));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "  " + (int) value;
            }
        });

        YAxis rightAxis = mSpO2Chart.getAxisRight(); // get Yaxis
        rightAxis.setTextColor(getResources().getColor(R.color.white));
        rightAxis.setDrawGridLines(true);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setAxisMinValue(70f);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setLabelCount(4, true);
        rightAxis.setGridColor(getResources().getColor(R.color.line_grey));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "       ";
            }
        });

        //线性渐变
        int height = mSpO2Chart.getHeight();
        LinearGradient linGrad = new LinearGradient(0, 0, 0, height,
                new int[]{
                        getResources().getColor(R.color.chart_green),
                        getResources().getColor(R.color.chart_orange),
                        getResources().getColor(R.color.chart_red),
                        getResources().getColor(R.color.white)},
                new float[]{
                        0.25f,
                        0.32f,
                        0.5f,
                        0.9f
                }, Shader.TileMode.CLAMP);
        paint.setShader(linGrad);

        // Data must be set before the marker view is made, since the marker is given getLineData()
        // at construction.
        mSpO2Chart.setData(makeSpo2Data());

        SpO2MarkerView markerView = new SpO2MarkerView(this, R.layout.spo2_marker_view, mSpO2Chart.getLineData());
        mSpO2Chart.setMarkerView(markerView);
        // 绘制动画
        mSpO2Chart.animateX(300);

        Legend l = mSpO2Chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(0f);
        l.setTextSize(13f);
        l.setTextColor(getResources().getColor(R.color.white));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);//图例的位置
        mSpO2Chart.invalidate();
    }

    //血氧上数据
    private LineData makeSpo2Data() {
        LineData data;
        if (mDataItem == null)
            return null;
        List<Integer> o2List = mDataItem.getSimpleSpO2List(5);
        if (o2List == null)
            return null;

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < o2List.size(); i++) {
            // Same 10,000 ms spacing as the motion chart, so index i of each chart stands for the
            // same moment.
            Date currentDate = new Date((mDataItem.getStartTime()) + i * 2000 * 5);
            xVals.add(StringUtils.makeTimeString(currentDate));
        }

        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < o2List.size(); i++) {
            yVals.add(new Entry(o2List.get(i), i));
        }

        // The vibration list is indexed by SpO2 position, so it must be non-null and hold at least
        // as many entries as the SpO2 list.
        List<Boolean> virationList = mDataItem.getSimpleVibrate(5);
        ArrayList<Entry> vibrate = new ArrayList<>();
        for (int i = 0; i < o2List.size(); i++) {
            if (virationList.get(i))
                vibrate.add(new Entry(70.0f, i));
        }

        // y轴的集合
        LineDataSet lineDataSet = new LineDataSet(yVals, getString(R.string.O2_chart));
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setColor(getResources().getColor(R.color.light_blue));
        // 更改折线点的样式
        lineDataSet.setCircleColor(getResources().getColor(R.color.line_grey));

        // 折线宽度
        lineDataSet.setLineWidth(1);
        // 显示的圆形大小
        lineDataSet.setCircleSize(0f);

        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(getResources().getColor(R.color.line_grey));

        // Highlighting starts off; initHighlight turns it on and off at run time.
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
        lineDataSet.setHighLightColor(getResources().getColor(R.color.Gray));
        lineDataSet.setHighlightLineWidth(1);

        // 设置数据点显示值(文字显示)
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextColor(getResources().getColor(R.color.line_grey));
        lineDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        LineDataSet lineDataSet1 = new LineDataSet(vibrate, "Vibration");
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // TRIANGLE mode with a zero circle radius draws the vibration points in that mode instead
        // of as dots.
        lineDataSet1.setMode(LineDataSet.Mode.TRIANGLE);
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setCircleRadius(0f);
        lineDataSet1.setLabel(null);
        lineDataSet1.setHighlightEnabled(false);


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        dataSets.add(lineDataSet1);
        data = new LineData(xVals, dataSets);

        return data;
    }

    //构建Hrchart
    private void makeHrWave() {
        mHrChart.setDescription("");
        mHrChart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mHrChart.setDescriptionTextSize(12);

        // 暂无数据的文字
        mHrChart.setNoDataTextDescription(getResources().getString(R.string.no_data));
        // Clears the plain no-data text, so only the description string set above is given for an
        // empty chart.
        mHrChart.setNoDataText("");

        // 是否可以双击触摸
        mHrChart.setDoubleTapToZoomEnabled(false);

        // 是否可以在触摸时高亮显示数值
        mHrChart.setHighlightPerDragEnabled(true);
        // 是否可以触摸
        mHrChart.setTouchEnabled(true);
        // 是否可以拖动
        mHrChart.setDragEnabled(true);
        // 是否可以缩放
        mHrChart.setScaleEnabled(true);

        Paint paint = mHrChart.getRenderer().getPaintRender();
        mHrChart.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

        mHrChart.setDrawBorders(true);
        mHrChart.setBorderColor(getResources().getColor(R.color.line_grey));
        mHrChart.setBorderWidth(0.5f);

        //设置x轴
        XAxis xAxis = mHrChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.line_grey));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return "     ";
            }
        });

        //设置y轴
        YAxis leftAxis = mHrChart.getAxisLeft(); // get Yaxis
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisMaxValue(150f);
        leftAxis.setAxisMinValue(30f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(getResources().getColor(R.color.line_grey));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        // A forced count of 5 over 30 to 150 gives labels at 30, 60, 90, 120 and 150.
        leftAxis.setLabelCount(5, true);

        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Only the top label, 150, gets the R.string.low text as a prefix; the others are
                // plain integers.
                if (value == 150) {
                    return getResources().getString(R.string.low) + (int) value;
                }
                return "" + (int) value;
            }
        });

        YAxis rightAxis = mHrChart.getAxisRight(); // get Yaxis
        rightAxis.setTextColor(getResources().getColor(R.color.white));
        rightAxis.setDrawGridLines(true);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setAxisMaxValue(150f);
        rightAxis.setAxisMinValue(30f);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setGridColor(getResources().getColor(R.color.line_grey));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        rightAxis.setLabelCount(5, true);

        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "       ";
            }
        });

        //线性渐变
        int height = mHrChart.getHeight();
        // The three colors have stops at 22%, 41.6% and 50% of the chart height; below the last
        // stop, CLAMP keeps the last color.
        LinearGradient linGrad = new LinearGradient(0, 0, 0, height,
                new int[]{getResources().getColor(R.color.chart_red),
                        getResources().getColor(R.color.chart_orange),
                        getResources().getColor(R.color.chart_green)},
                new float[]{
                        0.22f,
                        0.416f,
                        0.5f,
                }, Shader.TileMode.CLAMP);
        paint.setShader(linGrad);

        mHrChart.setData(makeHrData());

        HrMarkerView markerView = new HrMarkerView(this, R.layout.hr_marker_view, mHrChart.getLineData());
        mHrChart.setMarkerView(markerView);
        // 绘制动画
        mHrChart.animateX(300);


        Legend l = mHrChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(13f);
        l.setTextColor(getResources().getColor(R.color.white));
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);//图例的位置
        mHrChart.invalidate();
    }

    //脉率上数据
    private LineData makeHrData() {
        LineData data;
        if (mDataItem == null)
            return null;
        List<Integer> o2List = mDataItem.getSimplePrList(5);
        if (o2List == null)
            return null;

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < o2List.size(); i++) {
            // Uses the same 10,000 ms label spacing as the other two charts, keeping the three X
            // axes aligned by index.
            Date currentDate = new Date((mDataItem.getStartTime()) + i * 2000 * 5);
            xVals.add(StringUtils.makeTimeString(currentDate));
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < o2List.size(); i++) {
            yVals1.add(new Entry(o2List.get(i), i));
        }

        LineDataSet lineDataSet1 = new LineDataSet(yVals1, getResources().getString(R.string.heart_rate));
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet1.setColor(getResources().getColor(R.color.light_blue));
        // 更改折线点的样式
        lineDataSet1.setCircleColor(getResources().getColor(R.color.line_grey));

        // 折线宽度
        lineDataSet1.setLineWidth(1);
        // 显示的圆形大小
        lineDataSet1.setCircleSize(0f);

        lineDataSet1.setFillAlpha(65);
        lineDataSet1.setHighlightEnabled(false);

        lineDataSet1.enableDashedHighlightLine(10f, 5f, 0f);
        lineDataSet1.setHighLightColor(getResources().getColor(R.color.Gray));

        // 设置点击交点后显示交高亮线宽
        lineDataSet1.setHighlightLineWidth(1);

        // 设置数据点显示值(文字显示)
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setValueTextColor(getResources().getColor(R.color.line_grey));
        // 折线的填充色
        lineDataSet1.setFillColor(getResources().getColor(R.color.line_grey));
        lineDataSet1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet1);

        data = new LineData(xVals, dataSets);

        return data;
    }

    //设置监听器
    private void setChartListener() {
        // Skips setup when the SpO2 or movement chart is missing; the HR chart has no such check.
        if (mSpO2Chart == null || mMovementChart == null) {
            return;
        }
        MyBarLineChartTouchListener mListener = new MyBarLineChartTouchListener(mHrChart, mSpO2Chart,
                mHrChart.getViewPortHandler().getMatrixTouch(),
                mSpO2Chart.getViewPortHandler().getMatrixTouch(),
                mMovementChart.getViewPortHandler().getMatrixTouch(),
                mMovementChart);
        mSpO2Chart.setOnTouchListener(mListener);
        mHrChart.setOnTouchListener(mListener);
        mMovementChart.setOnTouchListener(mListener);

    }

    //fitness回忆模式界面设置
    private void showFitnessModeView(SleepDataItem sleepDataItem) {
        List<O2Item> o2ItemList = sleepDataItem.getO2List();

        Date startingTime = new Date(sleepDataItem.getStartTime());
        // This end time is computed from seconds times 1000 but is not used by this method.
        Date endingTime = new Date(sleepDataItem.getStartTime() + sleepDataItem.getRecordingTime() * 1000);

        String date = StringUtils.makeDateString(startingTime);
        tv_data_date.setText(date);

        linMsgSleep.setVisibility(View.GONE);
        linMsgFitness.setVisibility(View.VISIBLE);
        // An average of -1 shows "--"; any other value shows with a percent sign.
        avFitnessSpo2Val.setText(sleepDataItem.getAverageSPO2() == -1?"--":sleepDataItem.getAverageSPO2() + "%");

        int HRSum=0;
        List<O2Item> newO2ItemList = new ArrayList<>();
        for(O2Item o2Item:o2ItemList){
            // Readings equal to 65535 are left out of both the sum and the count. For example, HR
            // values 60, 65535 and 70 give 130 / 2 = 65, shown as "65".
            if(o2Item.getHR()!=65535){
                newO2ItemList.add(o2Item);
                HRSum+=o2Item.getHR();
            }
        }

        // If every reading was excluded, the division is skipped and the useless_val string is
        // shown instead.
        if(newO2ItemList.size()!=0){  
            int HRAverage = HRSum / newO2ItemList.size();
            String HRAverageString = HRAverage + "";
            avFitnessHRVal.setText(HRAverageString);
        }else{
            avFitnessHRVal.setText(R.string.useless_val);
        }


        stepsVal.setText(sleepDataItem.getStepResult() + "");
        // The goal text comes from the connected device object, not from the recording.
        goldVal.setText(Constant.sO2Device.getCurPedtar());
        fitnessLowestSpO2Val.setText(sleepDataItem.getLowestSPO2() == -1?"--":sleepDataItem.getLowestSPO2() + "%");
        // A recording time of 65535 shows "--"; otherwise the seconds are formatted with
        // StringUtils.secondToMinute.
        fitnessRecordingTimeVal.setText(sleepDataItem.getRecordingTime() == 65535?"--": StringUtils.secondToMinute(sleepDataItem.getRecordingTime()));

        BleApplication app = (BleApplication) getApplicationContext();
        DbManager db = x.getDb(app.getDaoConfig());
        try {
            // findFirst returns null when no row matches this device serial and file name. In that
            // case the note text is left unchanged.
            SleepData data = db.selector(SleepData.class).where(
                    WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN())
                            .and("mFileName", "=", fileName)).findFirst();

            tv_note.setText(R.string.note);
            if (data != null) {


                String s = data.getNote() == null ? "" : data.getNote();

                tv_note_val.setText(s);
            }
        } catch (DbException e) {
            // A database failure only logs its stack trace; the summary already filled in stays on
            // screen.
            e.printStackTrace();
        }
    }

    //夜间回忆回忆模式界面设置
    private void showSleepModeView(SleepDataItem sleepDataItem) {
        if (Constant.sO2Device == null)
            return;
        List<O2Item> o2ItemList = sleepDataItem.getO2List();

        Date startingTime = new Date(sleepDataItem.getStartTime());
        Date endingTime = new Date(sleepDataItem.getStartTime() + sleepDataItem.getRecordingTime() * 1000);

        String date = StringUtils.makeDateString(startingTime);
        tv_data_date.setText(date);
        linMsgSleep.setVisibility(View.VISIBLE);
        linMsgFitness.setVisibility(View.GONE);
        avSpo2Val.setText(sleepDataItem.getAverageSPO2() == -1?"--":sleepDataItem.getAverageSPO2() + "%");
        // The ODI value is masked to its low 8 bits and shown unsigned, so a byte value of -3
        // displays as 253.
        dropsVal.setText((sleepDataItem.getM4PercentODI() & 0xFF) + "");

        int HRSum=0;
        List<O2Item> newO2ItemList = new ArrayList<>();
        for(O2Item o2Item:o2ItemList){
            if(o2Item.getHR()!=65535){
                newO2ItemList.add(o2Item);
                HRSum+=o2Item.getHR();
            }
        }
        // Shares the 65535-exclusion averaging rule with the fitness view; an empty result shows
        // useless_val.
        if(newO2ItemList.size()!=0){
            int HRAverage = HRSum / newO2ItemList.size();
            String HRAverageString = HRAverage + "";
            avHRVal.setText(HRAverageString);
        }else{
            avHRVal.setText(R.string.useless_val);//意外
        }


        // The stored score is in tenths, so a raw 85 becomes 8.5. Floating-point scaling can add
        // small digits to the printed value.
        float o2Score = (float) (sleepDataItem.getO2Score() * 0.1);

        // A score of -1 shows "--" if more than 3600 seconds were recorded; otherwise it shows the
        // less_than_one_hour text.
        if (sleepDataItem.getO2Score() == -1) {
            if (sleepDataItem.getRecordingTime() > 1 * 3600){
                o2ScoreVal.setText("--");
            }else {
                o2ScoreVal.setText(getString(R.string.less_than_one_hour));
            }

        } else {
            o2ScoreVal.setText(o2Score + "");
        }

        lowSpo2Val.setText(sleepDataItem.getLowestSPO2() == -1?"--":sleepDataItem.getLowestSPO2() + "%");
        // A low-SpO2 time of 255 shows "--"; other values get an "s" suffix.
        durationVal.setText(sleepDataItem.getLowSPO2Time() == 255?"--":sleepDataItem.getLowSPO2Time() + "s");

        sleepTimeVal.setText(sleepDataItem.getRecordingTime() == 65535?"--":StringUtils.secondToMinute(sleepDataItem.getRecordingTime()));


        // The score marker is visible only when a score exists; otherwise it is made INVISIBLE, so
        // it keeps its layout space.
        if (sleepDataItem.getO2Score() != -1) {
            mark.setVisibility(View.VISIBLE);

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The container is measured with UNSPECIFIED specs only to log its width; the marker
            // position does not use it.
            rl_peripheral_pic.measure(w, h);
            int width = rl_peripheral_pic.getMeasuredWidth();
            SuperLogUtils.d(width + "");

            // pixels per score point along the score bar
            float fb = (float) ((UIUtils.dip2px(this, 235f)-UIUtils.dip2px(this,15f)) / 10.0);

            float l = getResources().getDisplayMetrics().widthPixels;
            SuperLogUtils.d(fb + "");
            SuperLogUtils.d(l + "");
            // Marker X is score times pixels per point. For example, if the span is 440 px, fb is
            // 44 and a score of 8.5 places the mark at x = 374.
            float cc = (float) (o2Score * fb);

            SuperLogUtils.d(cc + "");
            mark.setX(cc);
            SuperLogUtils.d((o2Score * fb) + "");


        } else {
            mark.setVisibility(View.INVISIBLE);

        }


        BleApplication app = (BleApplication) getApplicationContext();
        DbManager db = x.getDb(app.getDaoConfig());
        try {
            SleepData data = db.selector(SleepData.class).where(
                    WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN())
                            .and("mFileName", "=", fileName)).findFirst();

            // The sleep layout uses the sleep_note label, while the fitness layout uses note. A
            // missing note in the row is shown as an empty string.
            tv_note.setText(R.string.sleep_note);
            if (data != null) {
                String s = data.getNote() == null ? "" : data.getNote();

                tv_note_val.setText(s);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //各种点击监听器
    private void initListener() {
        btn_search.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_command.setOnClickListener(this);
        btn_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.btn_share: {
                // Sharing does not capture the screen here; it posts code 1010 to mHandler, which
                // captures and then shares.
                MsgUtils.sendMsg(mHandler, 1010);
                break;
            }

            case R.id.btn_about: {
                makeAbout();
                break;
            }
            case R.id.btn_command:
                makeCommand();
                break;
            case R.id.btn_search:
                initHighlight();
                break;
            default:
                break;
        }
    }

    private void makeAbout() {
        startActivity(new Intent(SleepDataActivity.this, HelpActivity.class));
    }

    /**
     * Removes any dialog already shown under the "commandDialog" tag before showing a new
     * CommandDialog, so only one is attached. The transaction is added to the back stack, so Back
     * closes it.
     */
    private void makeCommand() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("commandDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialogFragment = new CommandDialog();

        dialogFragment.show(ft, "commandDialog");
    }

    /**
     * Runs on an EventBus background thread, so the database update does not block the UI. It
     * writes the event's text into the note column of the row matching this device serial and file
     * name.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommandEvent(CommandEvent commandEvent) {
        final String note = commandEvent.getCommand();

        BleApplication app = (BleApplication) getApplicationContext();
        DbManager db = x.getDb(app.getDaoConfig());

        try {
            db.update(SleepData.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).and("mFileName", "=", fileName),
                    new KeyValue("note", note));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // x.task().post runs the runnable on the main thread, which is needed because a TextView
        // may only be changed there.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                tv_note_val.setText(note);
            }
        });
    }

    /**
     * Toggles value labels and highlighting on both line charts, and highlighting alone on the bar
     * chart.
     */
    private void initHighlight() {
        // Both statements read isHighlightEnabled before it is flipped, so value labels turn on
        // exactly when highlighting turns on. Starting from disabled, one press turns both on and
        // the next turns both off.
        if (mSpO2Chart.getData() != null) {
            ((LineData) mSpO2Chart.getData()).setDrawValues(!((LineData) mSpO2Chart.getData()).isHighlightEnabled());
            ((LineData) mSpO2Chart.getData()).setHighlightEnabled(!((LineData) mSpO2Chart.getData()).isHighlightEnabled());
            mSpO2Chart.invalidate();
        }
        if (mHrChart.getData() != null) {
            ((LineData) mHrChart.getData()).setDrawValues(!((LineData) mHrChart.getData()).isHighlightEnabled());
            ((LineData) mHrChart.getData()).setHighlightEnabled(!((LineData) mHrChart.getData()).isHighlightEnabled());
            mHrChart.invalidate();
        }
        // Only the motion chart is checked for null; the two line charts are used directly.
        if (mMovementChart != null && mMovementChart.getData() != null) {
            ((BarData) mMovementChart.getData()).setHighlightEnabled(!((BarData) mMovementChart.getData()).isHighlightEnabled());
            mMovementChart.invalidate();
        }
    }

}

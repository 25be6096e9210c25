/*
 * Pages a fixed list of views in a ViewPager and fills pages 1 to 6 with trend charts of stored
 * sleep records. Each add method calls getChartList, which loads the records of Constant.sO2Device
 * from the xUtils database and turns those matching the requested chartType into dated points. The
 * add method then builds a ChartView and appends it to the page's RelativeLayout with id
 * TabChartReChart. The chart fields are set only by those methods, so switchChart rescales just
 * the charts already built. Page 0 is never given a chart here.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.element.ChartItem;
import com.evvelor.plusebito2CN.mesurement.O2Item;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.SleepDataItem;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.evvelor.plusebito2CN.widget.ChartView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class O2ChartPagerAdapter extends PagerAdapter {
    /**
     * Pages in display order. The add methods index it directly at 1 to 6, so it needs at least
     * seven entries before addStepsView runs.
     */
    private List<View> mListViews;
    private ChartView o2View;
    private ChartView spo2View;
    private ChartView dropsView;
    private ChartView lowSpO2View;
    private ChartView hrView;
    private ChartView stepsView;

    public O2ChartPagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    /**
     * Removes the same view that instantiateItem added for this position. The list itself is never
     * changed, so the page can be added again later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mListViews.get(position));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    /**
     * Adds the page at child index 0 and returns the view itself as the page key, which is why
     * isViewFromObject can compare by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    /**
     * Returning null saves no pager state, and restoreState ignores what it receives, so pages
     * come from mListViews again after a restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    /**
     * Builds the chart for page 1. The data series comes from chartType, not from the method, so
     * the caller must pass the type that fits this page (1 for O2 scores in getChartList). Errors
     * from getSleepData are only logged inside getChartList and give an empty chart.
     */
    public void addO2View(Context context, byte chartType, int width, int height) throws DbException {

        List<ChartItem> chartItemList = getChartList(context, chartType);
        o2View = new ChartView(context, chartItemList, chartType, width, height);
        o2View.initParams((float) 10, (float) 0, (byte) 6, 255);

        RelativeLayout o2Layout = (RelativeLayout) mListViews.get(1).findViewById(R.id.TabChartReChart);

        o2Layout.addView(o2View);

    }

    /**
     * Page 2 chart, which pairs with type 2 in getChartList: the raw drop count of mode 0 records.
     */
    public void addDropsView(Context context, byte chartType, int width, int height) throws DbException {

        List<ChartItem> chartItemList = getChartList(context, chartType);
        dropsView = new ChartView(context, chartItemList, chartType, width, height);
        dropsView.initParams((float) 50, (float) 0, (byte) 6, 255);

        RelativeLayout dropsLayout = (RelativeLayout) mListViews.get(2).findViewById(R.id.TabChartReChart);
        dropsLayout.addView(dropsView);
    }

    /**
     * Page 3 chart, which pairs with type 3. getChartList clamps those lowest-SpO2 points to 70 to
     * 95, the same two values passed first to initParams here.
     */
    public void addLowSpO2View(Context context, byte chartType, int width, int height) throws DbException {
        List<ChartItem> chartItemList = getChartList(context, chartType);

        lowSpO2View = new ChartView(context, chartItemList, chartType, width, height);
        lowSpO2View.initParams((float) 95, (float) 70, (byte) 6, -1);

        RelativeLayout lowSpO2Layout = (RelativeLayout) mListViews.get(3).findViewById(R.id.TabChartReChart);
        lowSpO2Layout.addView(lowSpO2View);
    }

    /**
     * Page 4 chart, which pairs with type 4: the clamped average SpO2 of mode 1 records.
     */
    public void addSpo2View(Context context, byte chartType, int width, int height) throws DbException {
        List<ChartItem> chartItemList = getChartList(context, chartType);

        spo2View = new ChartView(context, chartItemList, chartType, width, height);
        spo2View.initParams((float) 95, (float) 70, (byte) 6, -1);

        RelativeLayout spo2Layout = (RelativeLayout) mListViews.get(4).findViewById(R.id.TabChartReChart);
        spo2Layout.addView(spo2View);
    }

    /**
     * Page 5 chart, which pairs with type 5: an average heart rate clamped to 30 to 180, matching
     * the first two initParams values.
     */
    public void addHRView(Context context, byte chartType, int width, int height) throws DbException {
        List<ChartItem> chartItemList = getChartList(context, chartType);
        hrView = new ChartView(context, chartItemList, chartType, width, height);
        hrView.initParams((float) 180, (float) 30, (byte) 6, 65535);

        RelativeLayout hrLayout = (RelativeLayout) mListViews.get(5).findViewById(R.id.TabChartReChart);
        hrLayout.addView(hrView);
    }

    /**
     * Page 6 chart, which pairs with type 6: the step result of mode 1 records.
     */
    public void addStepsView(Context context, byte chartType, int width, int height) throws DbException {
        List<ChartItem> chartItemList = getChartList(context, chartType);
        stepsView = new ChartView(context, chartItemList, chartType, width, height);
        stepsView.initParams((float) 15000, (float) 0, (byte) 6, -1);

        RelativeLayout stepsLayout = (RelativeLayout) mListViews.get(6).findViewById(R.id.TabChartReChart);
        stepsLayout.addView(stepsView);
    }


    /**
     * Turns each stored record of the device into at most one ChartItem, dated from its file name.
     * A record is skipped when its file name gives no date, when its device mode does not fit the
     * type, or when the chosen value is -1 (types 1 and 4). An unknown type matches no case and
     * yields an empty list.
     */
    private List<ChartItem> getChartList(Context context, byte type) throws DbException {
        List<ChartItem> chartItemList = new ArrayList<ChartItem>();
        List<SleepData> sleepDataList = null;
        String fileName;
        BleApplication app = (BleApplication) context.getApplicationContext();
        DbManager db = x.getDb(app.getDaoConfig());
        // A failure while reading is only logged, leaving sleepDataList null and the result empty
        // rather than throwing.
        try {
            sleepDataList = Constant.sO2Device.getSleepData(db);
        } catch (Exception e) {
            SuperLogUtils.d("O2ChartPagerAdapter--getChartList" + e.getMessage());
        }

        if (sleepDataList != null) {

            for (int i = 0; i < sleepDataList.size(); i++) {

                fileName = sleepDataList.get(i).getFileName();
                Date date = StringUtils.fileNameToDate(fileName);
                byte deviceMode = sleepDataList.get(i).getDeviceMode();
                SleepDataItem sleepDataItem = sleepDataList.get(i).getSleepDataItem();

                // Types 1 to 3 take only mode 0 records and types 4 to 6 only mode 1 records, so
                // each chart shows one kind of recording.
                switch (type) {
                    case 1: {
                        if (date != null) {
                            if ((deviceMode == (byte) 0) && (sleepDataItem.getO2Score() != -1)) {
                                // The O2 score is scaled by 0.1 before plotting; for example, a
                                // stored 85 becomes 8.5.
                                ChartItem chartItem = new ChartItem((float) (sleepDataItem.getO2Score() * 0.1), date);
                                chartItemList.add(chartItem);
                            }
                        }
                    }
                    break;
                    case 2: {
                        if (date != null) {
                            if ((deviceMode == (byte) 0)) {
                                ChartItem chartItem = new ChartItem((float) sleepDataItem.getDropTimes(), date);
                                chartItemList.add(chartItem);
                            }
                        }
                    }
                    break;
                    case 3: {
                        if (date != null) {
                            if ((deviceMode == (byte) 0)) {
                                SuperLogUtils.d(date.toString());

                                SuperLogUtils.d((int) sleepDataItem.getLowestSPO2() + "getLowestSPO2");
                                // clamp the value to the chart range 70..95
                                if (sleepDataItem.getLowestSPO2() >= 95) {
                                    ChartItem chartItem = new ChartItem(95, date);
                                    chartItemList.add(chartItem);
                                } else if (sleepDataItem.getLowestSPO2() <= 70) {
                                    ChartItem chartItem = new ChartItem(70, date);
                                    chartItemList.add(chartItem);
                                } else {
                                    ChartItem chartItem = new ChartItem(sleepDataItem.getLowestSPO2(), date);
                                    chartItemList.add(chartItem);
                                }
                            }
                        }
                    }
                    break;
                    case 4: {
                        if (date != null) {
                            // Same 70 to 95 clamp as type 3, but applied to the average and
                            // skipping records whose average is -1.
                            if ((deviceMode == (byte) 1) && (sleepDataItem.getAverageSPO2() != -1)) {
                                if (sleepDataItem.getAverageSPO2() >= 95) {
                                    ChartItem chartItem = new ChartItem(95, date);
                                    chartItemList.add(chartItem);
                                } else if (sleepDataItem.getAverageSPO2() <= 70) {
                                    ChartItem chartItem = new ChartItem(70, date);
                                    chartItemList.add(chartItem);
                                } else {
                                    ChartItem chartItem = new ChartItem(sleepDataItem.getAverageSPO2(), date);
                                    chartItemList.add(chartItem);
                                }
                            }
                        }
                    }
                    break;
                    case 5: {
                        // The sample list is read and averaged before the date and mode checks, so
                        // this runs for every record even when no point results.
                        List<O2Item> hrList = new ArrayList<>();
                        hrList = sleepDataItem.getO2List();
                        int allHR = 0;
                        List<O2Item> newHRList = new ArrayList<>();

                        // 65535 marks an invalid HR sample
                        for (O2Item o2Item : hrList) {
                            if (o2Item.getHR() != 65535) {
                                newHRList.add(o2Item);
                                allHR = allHR + o2Item.getHR();
                            }
                        }

                        if (newHRList.size() != 0) {
                            // Integer division truncates. For example, samples 61, 65535 and 64
                            // leave two valid ones, giving 125 / 2 = 62. A record with no valid
                            // sample adds no point.
                            int averageHR = allHR / newHRList.size();
                            if (date != null) {
                                if ((deviceMode == (byte) 1)) {
                                    // Clamped to 30 to 180 like the other bounded series.
                                    if (averageHR >= 180) {
                                        ChartItem chartItem = new ChartItem(180, date);
                                        chartItemList.add(chartItem);
                                    } else if (averageHR <= 30) {
                                        ChartItem chartItem = new ChartItem(30, date);
                                        chartItemList.add(chartItem);
                                    } else {
                                        ChartItem chartItem = new ChartItem(averageHR, date);
                                        chartItemList.add(chartItem);
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case 6: {
                        if (date != null) {
                            if ((deviceMode == (byte) 1)) {
                                // The step result is plotted unclamped.
                                ChartItem chartItem = new ChartItem((float) sleepDataItem.getStepResult(), date);
                                chartItemList.add(chartItem);
                            }
                        }
                    }
                    break;
                }

            }
        }
        return chartItemList;
    }

    /**
     * chartIndex is not used. The scale goes to every chart built so far, and the null checks skip
     * charts whose add method has not run.
     */
    public void switchChart(int chartIndex, byte scale) {
        if (o2View != null)
            o2View.switchScale(scale);
        if (dropsView != null)
            dropsView.switchScale(scale);
        if (lowSpO2View != null)
            lowSpO2View.switchScale(scale);
        if (spo2View != null)
            spo2View.switchScale(scale);
        if (hrView != null)
            hrView.switchScale(scale);
        if (stepsView != null)
            stepsView.switchScale(scale);
    }
}

/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/** A y axis: its range (from the data unless set), its label count and formatter. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private Float mAxisMax;
    private Float mAxisMin;
    private int mLabelCount = 6;
    private boolean mGranularityEnabled;
    private YAxisValueFormatter mFormatter;

    public void setAxisMaxValue(float max) {
        mAxisMax = max;
    }

    public void setAxisMinValue(float min) {
        mAxisMin = min;
    }

    public Float getAxisMaxValue() {
        return mAxisMax;
    }

    public Float getAxisMinValue() {
        return mAxisMin;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** With granularity on, labels are whole numbers. */
    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (mFormatter != null) {
            return mFormatter.getFormattedValue(value, this);
        }
        return mGranularityEnabled ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}

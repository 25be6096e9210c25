/*
 * MPAndroidChart LineChart with just the three standard view constructors, so it can be used under
 * its own type in layouts; every charting behaviour comes from the library.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Chart that draws the pulse line of a recording.
 */
public class HrChart extends LineChart {

    public HrChart(Context context) {
        super(context);
    }

    public HrChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HrChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

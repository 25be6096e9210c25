/*
 * MPAndroidChart LineChart with just the three standard view constructors; axes, data and drawing
 * all come from the library and from whoever sets them up.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Chart that draws the SpO2 line of a recording.
 */
public class SpO2Chart extends LineChart {

    public SpO2Chart(Context context) {
        super(context);
    }

    public SpO2Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpO2Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

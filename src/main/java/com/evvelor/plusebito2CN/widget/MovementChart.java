/*
 * A bar chart from the MPAndroidChart library; its three constructors only forward to BarChart, so
 * it draws exactly as BarChart does and can be created from code or from XML layouts.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Chart that draws bars.
 */
public class MovementChart extends BarChart {

    public MovementChart(Context context) {
        super(context);
    }

    public MovementChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovementChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

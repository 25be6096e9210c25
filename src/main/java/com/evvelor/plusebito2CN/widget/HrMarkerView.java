package com.evvelor.plusebito2CN.widget;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

/**
 * Shows the time and the pulse rate of the highlighted point.
 */
public class HrMarkerView extends SpO2MarkerView {

    public HrMarkerView(Context context, int layoutResource, LineData lineData) {
        super(context, layoutResource, lineData, " bpm");
    }
}

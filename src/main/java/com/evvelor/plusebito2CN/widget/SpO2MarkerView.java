/*
 * MarkerView that shows one line: the x label of the highlighted entry looked up in the chart's
 * LineData, then its value cut to a whole number and a unit. The public constructor uses "%", the
 * package one lets subclasses give another unit, and the offsets centre the marker above the
 * point.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.widget.TextView;

import com.evvelor.plusebito2CN.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Shows the time and the SpO2 of the highlighted point.
 */
public class SpO2MarkerView extends MarkerView {
    private final TextView markerText;
    private final LineData lineData;
    private final String unit;

    public SpO2MarkerView(Context context, int layoutResource, LineData lineData) {
        this(context, layoutResource, lineData, "%");
    }

    SpO2MarkerView(Context context, int layoutResource, LineData lineData, String unit) {
        super(context, layoutResource);
        this.lineData = lineData;
        this.unit = unit;
        // The layout passed in must contain a TextView with the id marker_text.
        markerText = (TextView) findViewById(R.id.marker_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x index picks its label from the x values, so lineData has to be the data
        // the chart shows; the cast truncates, so 97.6 appears as 97.
        markerText.setText(lineData.getXVals().get(e.getXIndex()) + "  " + (int) e.getVal() + unit);
    }

    @Override
    public int getXOffset(float xpos) {
        // Half the width to the left and the full height up put the marker's bottom centre on the
        // highlighted point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}

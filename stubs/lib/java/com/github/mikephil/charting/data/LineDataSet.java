/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Entries drawn as a line, or as a triangle at each entry in TRIANGLE mode. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, TRIANGLE }

    private Mode mMode = Mode.LINEAR;
    private int mCircleColor = 0xff8ceaff;
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private int mFillAlpha = 85;
    private int mFillColor = 0xff8ceaff;
    private int mHighLightColor = 0xffbbbbbb;
    private float mHighlightLineWidth = 0.5f;
    private float[] mHighlightDash;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleSize(float size) {
        mCircleRadius = size;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        // Folds the fill alpha into the colour it returns, whereas MPAndroidChart returns the fill
        // colour as set and keeps the alpha apart.
        return (mFillAlpha << 24) | (mFillColor & 0xffffff);
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        // Ignores the phase, whereas MPAndroidChart passes it to the DashPathEffect it builds.
        mHighlightDash = new float[]{lineLength, spaceLength};
    }

    public float[] getHighlightDash() {
        return mHighlightDash;
    }
}

/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A chart with two y axes, an x axis, a border and a legend; the data area is drawn through the
 * ViewPortHandler's touch matrix.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected boolean mDrawBorders;
    protected int mBorderColor = 0xff000000;
    protected float mBorderWidth = 1f;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground = true;
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public void setDragEnabled(boolean enabled) {
        // Only stored in this stub. MPAndroidChart 2.x pans the chart on drag when this flag is
        // true, and zooms by pinch and double tap under the scale and double-tap flags.
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** The highlight of the value nearest to a touch, or null without data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getXValCount() == 0) {
            return null;
        }
        // This stub always picks data set 0 and ignores the touch y. The library chooses the data
        // set whose value lies nearest the touch.
        int index = Math.round(mViewPortHandler.xFraction(x) * Math.max(1, mData.getXValCount() - 1));
        return new Highlight(Math.max(0, Math.min(mData.getXValCount() - 1, index)), 0);
    }

    protected float axisMin(YAxis axis) {
        if (axis.getAxisMinValue() != null) {
            return axis.getAxisMinValue();
        }
        // Here the range spans every data set, whichever axis it depends on, with no padding and
        // no forced zero. MPAndroidChart 2.x ranges each axis over its own data sets, starts it at
        // zero by default and pads it by spaceTop and spaceBottom.
        float min = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    protected float axisMax(YAxis axis) {
        if (axis.getAxisMaxValue() != null) {
            return axis.getAxisMaxValue();
        }
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        float min = axisMin(axis);
        return max <= min ? min + 1f : max;
    }

    /** Screen x of an x index. */
    protected float xPixel(float xIndex) {
        return mViewPortHandler.xPixel(xIndex / Math.max(1, mData.getXValCount() - 1));
    }

    /** Screen y of a value on the axis the data set depends on. */
    protected float yPixel(float value, YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        float min = axisMin(axis);
        float max = axisMax(axis);
        RectF content = mViewPortHandler.getContentRect();
        float v = Math.max(min, Math.min(max, value));
        return content.bottom - (v - min) / (max - min) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        float labelSpace = dp(44);
        // Fixed dp margins in this stub. The library computes the content offsets from the
        // measured axis labels and the legend.
        content.set(labelSpace, dp(24), getWidth() - labelSpace, getHeight() - dp(20));
        mViewPortHandler.limit();
        drawYAxis(canvas, mAxisLeft, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, content.right, Paint.Align.LEFT);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        drawValues(canvas);
        if (mHighlight != null && mMarkerView != null && mData.isHighlightEnabled()) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            Entry e = set == null ? null : set.getEntryForXIndex(mHighlight.getXIndex());
            if (e != null) {
                mMarkerView.refreshContent(e, mHighlight);
                mMarkerView.draw(canvas, xPixel(e.getXIndex()), yPixel(e.getVal(), set.getAxisDependency()));
            }
        }
        canvas.restore();
        if (mDrawBorders) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(mBorderColor);
            mLinePaint.setStrokeWidth(dp(mBorderWidth));
            canvas.drawRect(content, mLinePaint);
        }
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        float min = axisMin(axis);
        float max = axisMax(axis);
        int count = axis.getLabelCount();
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setTextAlign(align);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1f);
        for (int i = 0; i < count; i++) {
            float value = min + (max - min) * i / (count - 1);
            float y = content.bottom - content.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, mLinePaint);
            }
            canvas.drawText(axis.getFormattedLabel(value), align == Paint.Align.RIGHT ? x - dp(2) : x + dp(2), y, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled() || mData.getXValCount() == 0) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = mData.getXVals();
        XAxisValueFormatter formatter = mXAxis.getValueFormatter();
        float y = mXAxis.getPosition() == com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM
                ? content.bottom + dp(mXAxis.getTextSize()) + dp(2) : content.top - dp(2);
        // Labels every (size / 4)th x value, for example every 3rd of 12. The library instead
        // spaces labels by their measured width.
        int step = Math.max(1, xVals.size() / 4);
        for (int i = 0; i < xVals.size(); i += step) {
            float x = xPixel(i);
            if (x < content.left || x > content.right) {
                continue;
            }
            String label = formatter == null ? xVals.get(i) : formatter.getXValue(xVals.get(i), i, mViewPortHandler);
            canvas.drawText(label, x, y, mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mLinePaint);
        }
    }

    private void drawValues(Canvas canvas) {
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            DataSet<? extends Entry> set = mData.getDataSets().get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextSize(dp(9));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getEntries()) {
                // Without a formatter this prints the raw float, such as 5.0. The library falls
                // back to a default formatter that rounds to a number of decimals chosen from the
                // data.
                String text = set.getValueFormatter() == null ? String.valueOf(e.getVal())
                        : set.getValueFormatter().getFormattedValue(e.getVal(), e, s, mViewPortHandler);
                canvas.drawText(text, xPixel(e.getXIndex()), yPixel(e.getVal(), set.getAxisDependency()) - dp(3), mTextPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float x = dp(4);
        float y = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT ? dp(16) : getHeight() - dp(4);
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        List<Integer> colors = mLegend.getComputedColors();
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            DataSet<? extends Entry> set = mData.getDataSets().get(s);
            if (set.getLabel() == null) {
                continue;
            }
            float form = dp(mLegend.getFormSize());
            if (form > 0) {
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(colors != null && s < colors.size() ? colors.get(s) : set.getColor());
                if (mLegend.getForm() == Legend.LegendForm.LINE) {
                    canvas.drawRect(x, y - form / 2 - dp(1), x + form, y - form / 2 + dp(1), mLinePaint);
                } else if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2, y - form / 2, form / 2, mLinePaint);
                } else {
                    canvas.drawRect(x, y - form, x + form, y, mLinePaint);
                }
                x += form + dp(4);
            }
            canvas.drawText(set.getLabel(), x, y, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + dp(12);
        }
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);
}

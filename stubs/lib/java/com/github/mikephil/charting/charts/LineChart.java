/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each data set as a line, or as a triangle at each entry in TRIANGLE mode. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        Paint paint = mRenderer.getPaintRender();
        int shown = Math.round(mPhaseX * mData.getXValCount());
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (set.getMode() == LineDataSet.Mode.TRIANGLE) {
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setStyle(Paint.Style.FILL);
                fill.setColor(set.getColor());
                float r = dp(4);
                for (Entry e : entries) {
                    if (e.getXIndex() > shown) {
                        break;
                    }
                    float x = xPixel(e.getXIndex());
                    float y = yPixel(e.getVal(), set.getAxisDependency());
                    Path triangle = new Path();
                    triangle.moveTo(x, y - r);
                    triangle.lineTo(x + r, y + r);
                    triangle.lineTo(x - r, y + r);
                    triangle.close();
                    canvas.drawPath(triangle, fill);
                }
                continue;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            if (paint.getShader() == null) {
                paint.setColor(set.getColor());
            }
            Path line = new Path();
            boolean first = true;
            for (Entry e : entries) {
                if (e.getXIndex() > shown) {
                    break;
                }
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal(), set.getAxisDependency());
                if (first) {
                    line.moveTo(x, y);
                    first = false;
                } else {
                    line.lineTo(x, y);
                }
            }
            canvas.drawPath(line, paint);
            if (set.getCircleRadius() > 0) {
                Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
                circle.setColor(set.getCircleColor());
                // Circles are drawn for every entry, even those the animation phase has not yet
                // revealed, while the line above stops at the phase.
                for (Entry e : entries) {
                    canvas.drawCircle(xPixel(e.getXIndex()), yPixel(e.getVal(), set.getAxisDependency()), dp(set.getCircleRadius()), circle);
                }
            }
        }
        if (mHighlight != null && mData.isHighlightEnabled()) {
            LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            if (set != null) {
                Paint hl = new Paint(Paint.ANTI_ALIAS_FLAG);
                hl.setStyle(Paint.Style.STROKE);
                hl.setColor(set.getHighLightColor());
                hl.setStrokeWidth(dp(set.getHighlightLineWidth()));
                if (set.getHighlightDash() != null) {
                    hl.setPathEffect(new DashPathEffect(set.getHighlightDash(), 0));
                }
                RectF content = mViewPortHandler.getContentRect();
                float x = xPixel(mHighlight.getXIndex());
                // Only a vertical highlight line is drawn. MPAndroidChart 2.x line data sets also
                // draw a horizontal one by default.
                canvas.drawLine(x, content.top, x, content.bottom, hl);
            }
        }
    }
}

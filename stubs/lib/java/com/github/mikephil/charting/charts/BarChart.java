/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Draws each entry as a bar from the bottom of the axis to its value. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        Paint paint = mRenderer.getPaintRender();
        paint.setStyle(Paint.Style.FILL);
        RectF content = mViewPortHandler.getContentRect();
        int count = Math.max(1, mData.getXValCount());
        int shown = Math.round(mPhaseX * count);
        float slot = (xPixel(1) - xPixel(0));
        if (count == 1) {
            slot = content.width();
        }
        // Every data set is drawn on the same x slots, so several sets overlap here.
        // MPAndroidChart 2.x places the bars of several sets side by side in groups.
        for (BarDataSet set : mData.getDataSets()) {
            float half = slot * (1f - set.getBarSpace()) / 2f;
            if (paint.getShader() == null) {
                paint.setColor(set.getColor());
            }
            for (BarEntry e : set.getEntries()) {
                if (e.getXIndex() > shown) {
                    break;
                }
                float x = xPixel(e.getXIndex());
                if (mDrawBarShadow) {
                    Paint shadow = new Paint();
                    shadow.setColor(set.getBarShadowColor());
                    canvas.drawRect(x - half, content.top, x + half, content.bottom, shadow);
                }
                canvas.drawRect(x - half, yPixel(e.getVal(), set.getAxisDependency()), x + half, content.bottom, paint);
            }
        }
    }
}

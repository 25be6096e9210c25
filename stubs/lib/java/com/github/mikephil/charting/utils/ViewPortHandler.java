/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The chart's content area and its touch matrix (x zoom and x offset). Data is drawn through the
 * matrix, so changing it (as a touch listener does) pans and zooms the chart.
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private final Matrix mMatrixTouch = new Matrix();

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    /** Keeps the zoom at 1 or more and the content inside the area. */
    public void limit() {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        float scale = Math.max(1f, v[Matrix.MSCALE_X]);
        float maxTrans = 0f;
        float minTrans = -mContentRect.width() * (scale - 1f);
        float trans = Math.min(maxTrans, Math.max(minTrans, v[Matrix.MTRANS_X]));
        mMatrixTouch.setValues(new float[]{scale, 0, trans, 0, 1, 0, 0, 0, 1});
    }

    /** The screen x of a position 0..1 along the data. */
    public float xPixel(float fraction) {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        return mContentRect.left + fraction * mContentRect.width() * v[Matrix.MSCALE_X] + v[Matrix.MTRANS_X];
    }

    /** The position 0..1 along the data at a screen x. */
    public float xFraction(float pixel) {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        return (pixel - mContentRect.left - v[Matrix.MTRANS_X]) / (mContentRect.width() * v[Matrix.MSCALE_X]);
    }
}

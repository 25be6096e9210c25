/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A chart view: its data, description, legend, x axis, marker and the reveal animation. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    /**
     * Empty by default here, so no description is drawn until one is set. MPAndroidChart 2.x shows
     * the text "Description" by default.
     */
    protected String mDescription = "";
    protected int mDescriptionColor = 0xff000000;
    protected float mDescriptionTextSize = 12f;
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final DataRenderer mRenderer = new DataRenderer();
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected MarkerView mMarkerView;
    protected Highlight mHighlight;
    /** How much of the data along x is shown, 0..1, for animateX. */
    protected float mPhaseX = 1f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public void setDescriptionTextSize(float size) {
        // Any size is kept here. MPAndroidChart 2.x clamps the description size to the range 6 to
        // 16.
        mDescriptionTextSize = size;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    /** Highlights a value (null clears it); the marker is drawn there while highlighting is on. */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
    }

    public Highlight getHighlighted() {
        return mHighlight;
    }

    /** Reveals the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.setStyle(Paint.Style.FILL);
        if (mData == null) {
            mTextPaint.setColor(mDescriptionColor);
            mTextPaint.setTextSize(dp(mDescriptionTextSize));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // When a description is set, this stub draws only it. The library draws the no-data
            // text in the centre and the description on a line below it.
            String text = mNoDataTextDescription != null ? mNoDataTextDescription : mNoDataText;
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        drawChart(canvas);
        if (mDescription != null && mDescription.length() > 0) {
            mTextPaint.setColor(mDescriptionColor);
            mTextPaint.setTextSize(dp(mDescriptionTextSize));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(4), getHeight() - dp(4), mTextPaint);
        }
    }

    protected abstract void drawChart(Canvas canvas);
}

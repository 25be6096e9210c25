/*
 * Platform ProgressBar in its horizontal style with a blue percentage label that moves along with
 * the progress. onMeasure makes the bar tall enough for the label, and onDraw lets the platform
 * draw the bar first and then writes the text over it.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its percentage drawn at the end of the reached part.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute as the default style gives the flat bar instead
        // of the spinning circle, for both constructors.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // scaledDensity makes the 12 sp label follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is only raised, never lowered, to fit the label plus the vertical
        // padding.
        int textHeight = (int) (paint.descent() - paint.ascent());
        setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), textHeight + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division rounds the percentage down, e.g. 2 of 3 shows 66%; a max of zero shows
        // 0%.
        String text = (getMax() == 0 ? 0 : getProgress() * 100 / getMax()) + "%";
        float textWidth = paint.measureText(text);
        // The label width is taken off the track so that at 100 % the label ends at the right
        // padding; e.g. at 50 % of a 200 px track with a 30 px label it starts 85 px in.
        float reached = (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) * (getMax() == 0 ? 0 : getProgress() / (float) getMax());
        paint.setColor(0xff1e88e5);
        canvas.drawText(text, getPaddingLeft() + reached, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}

/*
 * Redraws circleprogress' arc view in its own onDraw without calling the parent's, so only what is
 * drawn here appears: the unfinished track over the whole arc angle, the finished part in
 * proportion to progress over max, then the main text centred and the suffix beside it.
 * setMainText stores the text and requests a redraw; colours, sizes, angle and suffix come from
 * the parent's getters.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The arc of circleprogress' ArcProgress, with a main text of its own (a reading, or "--") in
 * place of the progress number, followed by the suffix.
 */
public class ArcProgress extends com.github.lzyzsd.circleprogress.ArcProgress {
    private String mainText = "--";
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public ArcProgress(Context context) {
        super(context);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getStrokeWidth();
        // Insetting by half the stroke keeps the thick, round-capped line inside the view's
        // bounds.
        arcRect.set(stroke / 2f, stroke / 2f, getWidth() - stroke / 2f, getHeight() - stroke / 2f);
        // Canvas angles run clockwise from 3 o'clock, so 270 points straight up and centring the
        // sweep there leaves the gap at the bottom; e.g. a 288° arc starts at 126° and ends at 54°
        // after a full turn.
        float start = 270 - getArcAngle() / 2f;
        // A max of zero draws no finished part instead of dividing by zero; e.g. progress 50 of
        // 100 on a 288° arc sweeps 144°.
        float finished = getMax() == 0 ? 0 : getProgress() / (float) getMax() * getArcAngle();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getUnfinishedStrokeColor());
        canvas.drawArc(arcRect, start, getArcAngle(), false, arcPaint);
        arcPaint.setColor(getFinishedStrokeColor());
        canvas.drawArc(arcRect, start, finished, false, arcPaint);

        // Size and colour of the inherited text paint are set again on each draw because the
        // suffix below changes the size.
        textPaint.setColor(getTextColor());
        textPaint.setTextSize(getTextSize());
        // ascent is negative, so this sum is minus the text height; subtracting it from the view
        // height puts the baseline where the text sits centred vertically.
        float textHeight = textPaint.descent() + textPaint.ascent();
        float baseline = (getHeight() - textHeight) / 2f;
        float textWidth = textPaint.measureText(mainText);
        canvas.drawText(mainText, (getWidth() - textWidth) / 2f, baseline, textPaint);
        String suffix = getSuffixText();
        if (suffix != null) {
            textPaint.setTextSize(getSuffixTextSize());
            // The suffix starts after the main text's right edge plus the padding; its baseline is
            // shifted by the difference between the two text heights, which lines its top up with
            // the main text's top.
            canvas.drawText(suffix, (getWidth() + textWidth) / 2f + getSuffixTextPadding(), baseline + textHeight - textPaint.descent() - textPaint.ascent(), textPaint);
        }
    }
}

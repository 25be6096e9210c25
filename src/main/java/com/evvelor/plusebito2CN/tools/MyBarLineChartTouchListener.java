/*
 * The listener keeps one gesture state (mode, last x, last span) shared by every chart it is
 * attached to. ACTION_DOWN enters DRAG, a second finger switches to ZOOM, and lifting a finger or
 * a cancel returns to NONE. Every pan or zoom step is applied to all three matrices in the same
 * order, so the charts stay aligned.
 */
package com.evvelor.plusebito2CN.tools;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * One touch listener for the pulse, SpO2 and movement charts of a recording: a drag pans and a
 * pinch zooms all three along x together (through their touch matrices); a tap highlights the
 * value under it on the touched chart.
 */
public class MyBarLineChartTouchListener implements View.OnTouchListener {
    /**
     * NONE ignores moves, DRAG pans with one finger, and ZOOM scales with two.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final BarLineChartBase<?>[] charts;
    private final Matrix[] matrices;
    private int mode = NONE;
    private float lastX;
    private float downX;
    private float lastSpan;

    public MyBarLineChartTouchListener(BarLineChartBase<?> hrChart, BarLineChartBase<?> spO2Chart,
                                       Matrix hrMatrix, Matrix spO2Matrix, Matrix movementMatrix,
                                       BarLineChartBase<?> movementChart) {
        // The arrays run pulse, SpO2, movement. Note that the movement chart is the last
        // constructor parameter, after the matrices.
        charts = new BarLineChartBase<?>[]{hrChart, spO2Chart, movementChart};
        matrices = new Matrix[]{hrMatrix, spO2Matrix, movementMatrix};
    }

    private void apply(float dx, float scale, float pivot) {
        for (int i = 0; i < charts.length; i++) {
            // A null chart is skipped and its matrix left untouched, so the listener also works
            // with fewer than three charts.
            if (charts[i] == null) {
                continue;
            }
            // The scale applies only to x (y factor 1) around the pinch's x midpoint, and the
            // translation follows it.
            matrices[i].postScale(scale, 1f, pivot, 0f);
            matrices[i].postTranslate(dx, 0f);
            charts[i].getViewPortHandler().limit();
            charts[i].invalidate();
        }
    }

    private static float span(MotionEvent event) {
        return Math.abs(event.getX(0) - event.getX(1));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BarLineChartBase<?> chart = (BarLineChartBase<?>) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                lastX = downX = event.getX();
                // Stops a parent container from taking over the gesture, so horizontal drags reach
                // the charts.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mode = ZOOM;
                    lastSpan = span(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && chart.isDragEnabled()) {
                    // The delta is measured from the previous move, so panning builds up step by
                    // step.
                    apply(event.getX() - lastX, 1f, 0f);
                    lastX = event.getX();
                } else if (mode == ZOOM && event.getPointerCount() >= 2 && chart.isScaleXEnabled()) {
                    float span = span(event);
                    // Spans of 10 px or less are skipped, to avoid huge factors when the fingers
                    // nearly touch. For example, going from 100 to 120 px scales by 1.2. lastSpan
                    // is updated anyway, so the next ratio starts from the current span.
                    if (lastSpan > 10f && span > 10f) {
                        apply(0f, span / lastSpan, (event.getX(0) + event.getX(1)) / 2f);
                    }
                    lastSpan = span;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap means under 10 px of travel from the down point. Lifting the first of two
                // fingers sets NONE, so a pinch never ends in a highlight, and the remaining
                // finger no longer pans.
                if (mode == DRAG && Math.abs(event.getX() - downX) < 10f && chart.getData() != null) {
                    Highlight h = chart.getHighlightByTouchPoint(event.getX(), event.getY());
                    chart.highlightValue(h);
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the charts' own built-in touch handling never
        // runs.
        return true;
    }
}

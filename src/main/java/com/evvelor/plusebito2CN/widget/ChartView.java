/*
 * Turns a list of ChartItem recordings into a day or month trend and draws it on a plain View.
 * slotValues splits the period ending today into slotCount() slots, each starting at midnight (or
 * on the first of a month for the year scale), and averages the valid values in each; onDraw draws
 * the grid and its value labels from min to max, then the date labels and a polyline through the
 * slots that have data. initParams and switchScale change range, grid or scale and request a
 * redraw; the items list is kept by reference and read again at every draw.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.evvelor.plusebito2CN.element.ChartItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A trend chart of the History tab: one point per day over the last week or month, or per month
 * over the last year (the mean of the recordings that fall in it), between min and max with the
 * given number of grid lines. Items holding the invalid value are left out. It draws in white, to
 * show on the sleep mode's blue ground and the fitness mode's green one.
 */
public class ChartView extends View {
    /**
     * Scale codes for switchScale; any other value behaves as the 7-day week in slot count, slot
     * length and labelling.
     */
    public static final byte SCALE_WEEK = 1;
    public static final byte SCALE_MONTH = 2;
    public static final byte SCALE_YEAR = 3;

    private final List<ChartItem> items;
    /**
     * Stored and returned by getChartType; the drawing does not read it.
     */
    private final byte chartType;
    private float max = 100;
    private float min = 0;
    private int lines = 6;
    /**
     * Items whose value equals this are skipped when averaging; -1 until initParams sets another.
     */
    private int invalidValue = -1;
    private byte scale = SCALE_WEEK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context, List<ChartItem> items, byte chartType, int width, int height) {
        super(context);
        this.items = items;
        this.chartType = chartType;
        // A width or height of zero or less makes that side match the parent.
        setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initParams(float max, float min, byte lines, int invalidValue) {
        this.max = max;
        this.min = min;
        this.lines = lines;
        this.invalidValue = invalidValue;
        invalidate();
    }

    public void switchScale(byte scale) {
        this.scale = scale;
        invalidate();
    }

    public byte getChartType() {
        return chartType;
    }

    /** Number of slots on the x axis for the current scale. */
    public int slotCount() {
        return scale == SCALE_YEAR ? 12 : scale == SCALE_MONTH ? 30 : 7;
    }

    /** The start of the slot i (0 is the oldest, slotCount()-1 holds now). */
    private Calendar slotStart(Date now, int i) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // back counts slots from now; e.g. in the week scale slot 0 starts 6 days before today's
        // midnight and slot 6 starts at today's midnight.
        int back = slotCount() - 1 - i;
        if (scale == SCALE_YEAR) {
            // Year slots start on the first of their month, counted back from the current month;
            // e.g. in June slot 0 starts on the first of July of the year before.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -back);
        } else {
            c.add(Calendar.DAY_OF_MONTH, -back);
        }
        return c;
    }

    /** The mean value of each slot, NaN where no recording falls. */
    public float[] slotValues(Date now) {
        int n = slotCount();
        float[] sums = new float[n];
        int[] counts = new int[n];
        for (ChartItem item : items) {
            // Items with no date or holding the invalid value add nothing to any slot.
            if (item.getValue() == invalidValue || item.getDate() == null) {
                continue;
            }
            // Each slot is a half-open range from its start to the next slot's start, so a
            // recording at exactly midnight counts in the day it opens; one older than the period
            // or after the end of today falls in no slot and is ignored.
            for (int i = 0; i < n; i++) {
                Calendar end = slotStart(now, i);
                end.add(scale == SCALE_YEAR ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
                long t = item.getDate().getTime();
                if (t >= slotStart(now, i).getTimeInMillis() && t < end.getTimeInMillis()) {
                    sums[i] += item.getValue();
                    counts[i]++;
                }
            }
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            // NaN marks an empty slot so onDraw can skip it; e.g. readings of 95 and 97 on one day
            // give 96.
            values[i] = counts[i] == 0 ? Float.NaN : sums[i] / counts[i];
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = 36 * density;
        float right = getWidth() - 20 * density;
        float top = 12 * density;
        float bottom = getHeight() - 20 * density;
        paint.setTextSize(10 * density);
        paint.setStrokeWidth(1);
        // Grid lines are spaced evenly from min at the bottom to max at the top; with min 0, max
        // 100 and 6 lines they fall at 0, 20, 40, 60, 80 and 100.
        for (int i = 0; i < lines; i++) {
            float value = min + (max - min) * i / (lines - 1);
            float y = bottom - (bottom - top) * i / (lines - 1);
            paint.setColor(0x66ffffff);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Labels of 100 or more are shown as integers; smaller ones get one decimal with a
            // trailing ".0" dropped, so 12.0 shows as 12 and 12.5 stays 12.5.
            canvas.drawText(value >= 100 ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value).replace(".0", ""), left - 4 * density, y + 4 * density, paint);
        }
        Date now = new Date();
        float[] values = slotValues(now);
        int n = values.length;
        // Slots are spread evenly from the left edge to the right, oldest at the left.
        float step = (right - left) / (n - 1);
        SimpleDateFormat label = new SimpleDateFormat(scale == SCALE_YEAR ? "MM" : "MM/dd", Locale.US);
        paint.setTextAlign(Paint.Align.CENTER);
        // Date labels are counted back from the newest slot, so the newest slot always gets one:
        // every 5th day in the month scale, every 2nd month in the year scale and every day in the
        // week scale.
        int labelStep = scale == SCALE_MONTH ? 5 : scale == SCALE_YEAR ? 2 : 1;
        float lastX = Float.NaN;
        float lastY = Float.NaN;
        for (int i = 0; i < n; i++) {
            float x = left + step * i;
            if ((n - 1 - i) % labelStep == 0) {
                paint.setColor(Color.WHITE);
                canvas.drawText(label.format(slotStart(now, i).getTime()), x, getHeight() - 6 * density, paint);
            }
            if (Float.isNaN(values[i])) {
                continue;
            }
            // Averages outside the range are clamped so points stay inside the plot; e.g. with min
            // 80 and max 100 a 70 is drawn on the bottom line.
            float v = Math.max(min, Math.min(max, values[i]));
            float y = bottom - (v - min) / (max - min) * (bottom - top);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2 * density);
            // Each point is joined to the previous point that has data, so empty slots are bridged
            // rather than breaking the line.
            if (!Float.isNaN(lastX)) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            canvas.drawCircle(x, y, 3 * density, paint);
            lastX = x;
            lastY = y;
        }
        paint.setStrokeWidth(1);
    }
}

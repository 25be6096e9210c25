package com.evvelor.plusebito2CN.element;

import java.util.Date;

/**
 * One point of a trend chart: a recording's value and its date.
 */
public class ChartItem {
    private float value;
    private Date date;

    public ChartItem(float value, Date date) {
        this.value = value;
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public Date getDate() {
        return date;
    }
}

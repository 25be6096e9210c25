/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.components;

import java.util.List;

/** The legend: one form and label per data set. */
public class Legend extends AxisBase {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendPosition { ABOVE_CHART_LEFT, BELOW_CHART_LEFT }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private List<Integer> mComputedColors;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /** Colours of the forms, in data-set order, instead of the data sets' own. */
    public void setComputedColors(List<Integer> colors) {
        mComputedColors = colors;
    }

    public List<Integer> getComputedColors() {
        return mComputedColors;
    }
}

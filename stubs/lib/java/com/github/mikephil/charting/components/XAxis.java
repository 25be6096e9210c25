/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

/** The x axis: labels come from the data's x values through the formatter. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private XAxisValueFormatter mFormatter;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return mFormatter;
    }
}

/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The data of a BarChart. */
public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}

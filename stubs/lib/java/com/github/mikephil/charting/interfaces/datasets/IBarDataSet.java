/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.interfaces.datasets;

/** A data set a BarData draws as bars. */
public interface IBarDataSet {
}

/* Stand-in for the chart library MPAndroidChart 2.x (not served by any reachable registry): only
 * what this app calls, written from its calls. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x values of a chart and its data sets. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<String> mXVals;
    protected final List<T> mDataSets = new ArrayList<>();

    protected ChartData(List<String> xVals, List<?> dataSets) {
        mXVals = xVals;
        for (Object set : dataSets) {
            @SuppressWarnings("unchecked") T t = (T) set;
            mDataSets.add(t);
        }
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) {
            set.setHighlightEnabled(enabled);
        }
    }

    /** True when any data set may be highlighted. */
    public boolean isHighlightEnabled() {
        for (T set : mDataSets) {
            if (set.isHighlightEnabled()) {
                return true;
            }
        }
        return false;
    }
}

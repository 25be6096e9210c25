/*
 * A wave view whose two constructors, one for XML inflation and one for code with
 * WaveViewParameters, each set up its gesture detector after the superclass is built.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OxiWaveView extends RTWaveView {
    public OxiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }


    public OxiWaveView(Context context, WaveViewParameters parameters) {
        super(context, parameters);
        initGestureDetector(context);
    }

}

/*
 * Specialises the monitor component by sending each batch of refreshed values, or null when none
 * were taken, as a message with code MSG_REFRESH_VALS to its own handler. That handler's switch
 * has only a default branch, which returns without acting on the message.
 */
package com.evvelor.plusebito2CN.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.evvelor.plusebito2CN.mesurement.WaveListData;
import com.evvelor.plusebito2CN.utils.MsgUtils;

import java.util.List;

public class OxiComponent extends MonitorComponent<WaveListData> {
    protected static final int MSG_REFRESH_VALS = 1001;
    public int i = 1;
    private boolean enabled;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs
     * this component.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };

    public OxiComponent(RelativeLayout rootLayout, RTWaveView waveView, List<Float> dataListPit, CompParameters parameters, boolean enabled) {
        super(rootLayout, waveView, dataListPit, parameters);
        this.enabled = enabled;
    }

    @Override
    protected void refreshVals(List<Float> list) {
        MsgUtils.sendMsg(handler, list, MSG_REFRESH_VALS);
    }
}

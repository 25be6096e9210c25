/*
 * Lists the SpO2 alarm thresholds through ThresholdListAdapter and, on a tap, writes the matching
 * SetOxiThr value to the current device as a parameter-sync packet. Before the write it sets
 * Constant.thresholdClick and Constant.sCurOxiThr, so the chosen value is held in shared state.
 * The activity listens on EventBus from onCreate to onDestroy and redraws the list on each
 * DealDataEvent.
 */
package com.evvelor.plusebito2CN.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.eventBusEvent.DealDataEvent;
import com.evvelor.plusebito2CN.tools.ThresholdListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The SpO2 alarm threshold: a tap sends SetOxiThr (80 to 95) with status 9, which DetailActivity
 * handles; the list shows the device's value again once it is acknowledged.
 */
public class ThresholdActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.lin_threshold_back)
    LinearLayout lin_threshold_back;
    @BindView(R.id.lv_threshold_list)
    ListView mListView;
    private ThresholdListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threshold);
        Constant.initStatusBar(this);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        adapter = new ThresholdListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        lin_threshold_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows start at 80 and go up by one: position 0 gives 80 and position 15 gives 95, one
        // value for each of the sixteen entries of Constant.threshold.
        String val = String.valueOf(80 + position);
        JSONObject object = new JSONObject();
        try {
            object.put("SetOxiThr", val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the write, so the flag and the value are in place before any reply can
        // arrive.
        Constant.thresholdClick = true;
        Constant.sCurOxiThr = val;
        BTWriteUtils.writeParaSyncPkg(object, Constant.sDeviceAddress, ((BleApplication) getApplication()).getIBle(), "write para sync", 9);
    }

    /**
     * The event's content is ignored; every event simply redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(DealDataEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Lists the vibration levels through IntensityListAdapter and, on a tap, writes the matching
 * SetMotor value to the current device as a parameter-sync packet. Before the write it sets
 * Constant.intensityClick and Constant.sCurMotor, so the chosen value is held in shared state. The
 * activity is registered on EventBus from onCreate to onDestroy and redraws the list on each
 * DealDataEvent, whatever the event holds.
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
import com.evvelor.plusebito2CN.tools.IntensityListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The vibration strength: a tap sends SetMotor (20 to 100) with status 8, which DetailActivity
 * handles; the list shows the device's value again once it is acknowledged.
 */
public class IntensityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.lin_intensity_back)
    LinearLayout lin_intensity_back;
    @BindView(R.id.lv_intensity_list)
    ListView mListView;
    private IntensityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intensity);
        Constant.initStatusBar(this);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        adapter = new IntensityListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        lin_intensity_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows go up in steps of 20: position 0 gives 20 and position 4 gives 100, one value for
        // each of the five entries of Constant.intensity.
        String val = String.valueOf((position + 1) * 20);
        JSONObject object = new JSONObject();
        try {
            object.put("SetMotor", val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the write, so the flag and the requested value are in place before any reply
        // can arrive.
        Constant.intensityClick = true;
        Constant.sCurMotor = val;
        BTWriteUtils.writeParaSyncPkg(object, Constant.sDeviceAddress, ((BleApplication) getApplication()).getIBle(), "write para sync", 8);
    }

    /**
     * The event is not inspected; the redraw only lets the adapter show the current value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(DealDataEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Loads every stored O2Device row from the xUtils database described by BleApplication's DaoConfig
 * and shows the rows through DeviceListAdapter. A tap puts the chosen device in
 * Constant.sO2Device, saves its name and serial number in preferences under current_device_name
 * and current_device_SN, and closes the screen. A database error or a null result leaves the list
 * empty instead of failing.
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
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.tools.DeviceListAdapter;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored devices; choosing one makes it the current device (offline) and remembers it.
 */
public class DeviceListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Starts empty so the adapter still gets a list when the query fails or returns null;
     * otherwise the query result replaces it.
     */
    private List<O2Device> devices = new ArrayList<>();
    private DeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        Constant.initStatusBar(this);
        try {
            List<O2Device> stored = x.getDb(((BleApplication) getApplication()).getDaoConfig()).findAll(O2Device.class);
            if (stored != null) {
                devices = stored;
            }
        } catch (DbException e) {
            SuperLogUtils.d("DeviceListActivity: " + e.getMessage());
        }
        ListView listView = (ListView) findViewById(R.id.lv_device_list);
        adapter = new DeviceListAdapter(this, devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.lin_device_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter was built with, so it maps straight to the
        // stored row.
        O2Device device = devices.get(position);
        Constant.sO2Device = device;
        PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", device.getDeviceName());
        PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", device.getSN());
        adapter.notifyDataSetChanged();
        finish();
    }
}

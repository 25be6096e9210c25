/*
 * Reads the updater's address and name and the default device's address from the launching intent,
 * then hands app.zip from Constant.dir to the Nordic DFU service through DfuServiceInitiator.
 * Progress reaches the screen through mDfuProgressListener, which onCreate registers before the
 * service starts and onDestroy unregisters, so the donut and label are only updated while the
 * activity lives. Completion, an error, or a missing address or file all end in
 * backToDefaultDevice, which asks the BLE layer to reconnect the remembered device when it can and
 * replaces this screen with MainActivity.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.AppManager;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.DfuService;
import com.evvelor.plusebito2CN.utils.FileDriver;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;

import butterknife.BindView;
import butterknife.ButterKnife;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Finishes a firmware update for a device that shows up as the updater (an update that stopped
 * after its bootloader): flashes the app.zip that O2UpdateFragment_DFU downloaded, shows the
 * progress, then goes back to the default device through the scan screen.
 */
public class DFUActivity extends AppCompatActivity {
    @BindView(R.id.dfu_progress)
    DonutProgress dfu_progress;
    @BindView(R.id.tv_dfu_update)
    TextView tv_dfu_update;
    /**
     * Address of the device to reconnect after the update, read from the intent in onCreate; it
     * may be null, and then no reconnect is requested.
     */
    private String defaultDeviceAddress;

    /**
     * Receives the DFU service's progress broadcasts for this activity; only three callbacks are
     * overridden, and the adapter's other callbacks do nothing.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // percent runs from 0 to 100, which matches the maximum set in onCreate.
            dfu_progress.setProgress(percent);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // Sets the ring to full whatever percent the last progress callback gave.
            dfu_progress.setProgress(100);
            tv_dfu_update.setText(R.string.restart_app);
            backToDefaultDevice();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // Only the library's message is logged; the error code and error type are dropped.
            SuperLogUtils.d("DFUActivity onError: " + message);
            tv_dfu_update.setText(R.string.update_failed);
            backToDefaultDevice();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        ButterKnife.bind(this);
        // Registered so AppManager.appExit can finish this screen together with the others.
        AppManager.getInstance().addActivity(this);
        Intent intent = getIntent();
        String dfuDeviceAddress = intent.getStringExtra("dfuDeviceAddress");
        String dfuDeviceName = intent.getStringExtra("dfuDeviceName");
        defaultDeviceAddress = intent.getStringExtra("defaultDeviceAddress");
        // Registered before the service is started, so the first progress broadcasts already have
        // a receiver.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        // Constant.dir can still be null when this is the first screen opened, for example from
        // the DFU notification; initDir tries external storage first and falls back to internal
        // storage.
        if (Constant.dir == null) {
            Constant.initDir(this);
        }
        dfu_progress.setMax(100);
        dfu_progress.setProgress(0);
        // The update needs both the updater's address and the downloaded app.zip; if either is
        // missing, the screen reports failure at once.
        if (dfuDeviceAddress != null && FileDriver.isFileExist(Constant.dir, "app.zip")) {
            Uri zip = Uri.fromFile(new File(Constant.dir, "app.zip"));
            // The Uri and the path both name the same file in Constant.dir; start launches
            // DfuService, which reports back through the listener above.
            new DfuServiceInitiator(dfuDeviceAddress)
                    .setDeviceName(dfuDeviceName)
                    .setKeepBond(false)
                    .setZip(zip, zip.getPath())
                    .start(this, DfuService.class);
        } else {
            tv_dfu_update.setText(R.string.update_failed);
            backToDefaultDevice();
        }
    }

    /** Reconnects the device the app was using, from the start screen. */
    private void backToDefaultDevice() {
        // getIBle is null until the BLE service is bound and again after it disconnects, so in
        // that case the reconnect is skipped.
        BleApplication app = (BleApplication) getApplication();
        if (app.getIBle() != null && defaultDeviceAddress != null) {
            app.getIBle().requestConnect(defaultDeviceAddress);
        }
        // MainActivity is started even when no reconnect was requested, and finish removes this
        // screen from the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so the DFU service stops calling into the views of a destroyed
        // activity.
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }
}

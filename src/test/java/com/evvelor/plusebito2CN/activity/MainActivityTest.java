/*
 * Robolectric tests of the start screen. They cover the app update check against a CloudServer,
 * scanning and connecting, the first download of recordings, auto-reconnecting a saved device, the
 * stop and scan buttons, permission and location prompts, and stopping work once the screen is
 * destroyed. Tests that need scanning call phoneReady before launch. They follow the flow through
 * texts shown on screen and intents started next.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;

import com.evvelor.plusebito2CN.AppHost;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.eventBusEvent.RequestDeviceData;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.device.Oximeter;
import standin.server.CloudServer;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void updateCheckOffersNewerVersionThenGoesOn() throws Exception {
        CloudServer server = CloudServer.start();
        // With app.version "2.0.0" the update dialog must appear, and declining it with No must
        // still lead on to the scan list.
        server.settings.setProperty("app.version", "2.0.0");
        phoneReady();
        final Oximeter oximeter = oximeter();
        launch(MainActivity.class, null);
        waitFor("the update dialog", () -> shows("New version 2.0.0"), 10000);
        assertTrue(server.requests.contains("GET /update/query"));
        click("No");
        waitFor("the scan list", () -> shows(oximeter.name), 10000);
    }

    @Test
    public void updateCheckWithSameVersionGoesOnAndDecliningAForcedUpdateExits() throws Exception {
        CloudServer server = CloudServer.start();
        phoneReady();
        oximeter();
        launch(MainActivity.class, null);
        waitFor("the scan dialog", () -> shows(app().getString(R.string.searching)), 10000);
        // With the server's default settings the update dialog must not appear, and the scan
        // dialog is reached.
        assertFalse(shows("New version 1.0.0"));

        reset();
        // The second launch sees version "1.2.0", app.flag "0" and updateTime 0. Declining with No
        // must then finish MainActivity.
        server.settings.setProperty("app.version", "1.2.0");
        server.settings.setProperty("app.flag", "0");
        PreferenceUtils.savePreferences(app(), "updateTime", 0L);
        ActivityController<MainActivity> again = launch(MainActivity.class, null);
        waitFor("the update dialog", () -> shows("New version 1.2.0"), 10000);
        click("No");
        run(300);
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void scanConnectDownloadAndSetClock() throws Exception {
        phoneReady();
        final Oximeter oximeter = oximeter();
        launch(MainActivity.class, null);
        waitFor("the scan list", () -> shows(oximeter.name), 10000);
        click(oximeter.name);
        // Screen texts are sampled on every poll, so the short-lived progress labels "1/3" and
        // "2/3" are caught before they disappear.
        final java.util.Set<String> seen = new java.util.HashSet<>();
        waitFor("DetailActivity", () -> {
            seen.addAll(standin.start.Screen.texts());
            Intent next = nextStarted();
            return next != null && DetailActivity.class.getName().equals(next.getComponent().getClassName());
        }, 60000);
        List<SleepData> rows = db().selector(SleepData.class).where("mSN", "=", oximeter.sn).findAll();
        assertEquals(3, rows.size());
        // The device clock must be set to within 60 s of the phone's time.
        assertTrue(Math.abs(oximeter.clockOffset) < 60000);
        // sFileNum must be back at -1 once the download is done.
        assertEquals(-1, Constant.sFileNum);
        assertTrue(seen.toString(), seen.contains("1/3") && seen.contains("2/3"));
    }

    @Test
    public void secondConnectDownloadsOnlyTheNewRecordingAndSkipsARefusedOne() throws Exception {
        final Oximeter oximeter = recorded();
        stored(oximeter);
        // Two new recordings are added and the second is put in oximeter.refused. Only the fresh
        // one is stored, so the rows go from 3 to 4.
        String fresh = oximeter.record(new java.util.Date(System.currentTimeMillis() - 3600_000L), 1200, 1, 96, 80);
        String refused = oximeter.record(new java.util.Date(System.currentTimeMillis() - 1800_000L), 900, 0, 95, 60);
        oximeter.refused.add(refused);
        connectedDetail(oximeter);
        List<SleepData> rows = db().selector(SleepData.class).where("mSN", "=", oximeter.sn).findAll();
        assertEquals(4, rows.size());
        assertEquals(fresh, db().selector(SleepData.class).where("mFileName", "=", fresh).findFirst().getFileName());
        // Exactly two requests with byte 0x03 at index 1 are expected after the two new files are
        // offered.
        long startReads = oximeter.requests.stream().filter(r -> r[1] == 0x03).count();
        assertEquals(2, startReads);
    }

    @Test
    public void scanDialogReconnectsTheSavedDeviceByItself() throws Exception {
        phoneReady();
        final Oximeter oximeter = oximeter();
        // Saving the device's name as current_device_name must be enough for the scan dialog to
        // connect without a tap.
        PreferenceUtils.savePreferences(app(), "current_device_name", oximeter.name);
        launch(MainActivity.class, null);
        waitFor("the connection", () -> oximeter.isConnected(), 15000);
    }

    @Test
    public void scanButtonStopsAndRestartsAndOfflineOpensDetail() throws Exception {
        phoneReady();
        launch(MainActivity.class, null);
        // While scanning, the button reads Stop. Stop makes that text go away, Scan brings it
        // back, and Offline opens DetailActivity.
        waitFor("the scan", () -> shows(app().getString(R.string.stop)), 10000);
        click(app().getString(R.string.stop));
        run(200);
        assertFalse(shows(app().getString(R.string.stop)));
        click(app().getString(R.string.scan));
        run(200);
        assertShows(app().getString(R.string.stop));
        click(app().getString(R.string.offline));
        run(200);
        assertEquals(DetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aClosedStartScreenStopsItsReconnectPoll() throws Exception {
        phoneReady();
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        run(300);
        // a link comes up, and the screen is closed before its services are found
        app().sendBroadcast(new Intent("com.landatia.sdk.ble.gatt_connected"));
        run(100);
        main.pause().stop().destroy();
        // Posted is created after the destroy, so only events from work still scheduled are
        // counted. The 4.5 s run must see no RequestDeviceData.
        AppHost.Posted posted = new AppHost.Posted();
        run(4500);
        assertEquals(0, posted.count(e -> e instanceof RequestDeviceData));
    }

    @Test
    public void permissionDialogAsksAndLocationOffAsksForSettings() throws Exception {
        // phoneReady is not called here, so the permission dialog comes first. Its OK button must
        // request ACCESS_COARSE_LOCATION.
        MainActivity main = launch(MainActivity.class, null).get();
        run(300);
        assertTrue(shows(app().getString(R.string.permission_title)));
        click(app().getString(R.string.ok));
        run(300);
        assertTrue(java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_COARSE_LOCATION));
        reset();
        // The second launch has the permissions granted and Bluetooth on, but both location
        // providers off. So it must show the location message, and its settings button must open
        // ACTION_LOCATION_SOURCE_SETTINGS.
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        org.robolectric.shadows.ShadowLocationManager location = org.robolectric.Shadows.shadowOf(
                (android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE));
        location.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        launch(MainActivity.class, null);
        run(300);
        assertShows(app().getString(R.string.location_message));
        click(app().getString(R.string.settings_open));
        run(300);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }
}

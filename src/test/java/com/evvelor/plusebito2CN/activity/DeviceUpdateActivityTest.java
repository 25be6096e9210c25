/*
 * Robolectric tests of firmware updating. The update runs either as a packet transfer to the
 * oximeter or through DfuService started with the Nordic library's extras. The tests also cover
 * the refusals and the result returned on back. Most of them reach DeviceUpdateActivity by
 * connecting an oximeter, waiting on the Settings tab for the new-firmware mark and launching the
 * intent that the update row starts. Versions and firmware files come from a CloudServer started
 * first. Here a model "1611" oximeter takes the packet path and the default model takes the DFU
 * path. Success is judged by the oximeter's installedImage and the restart message.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.AppHost;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.DfuService;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.device.Oximeter;
import standin.server.CloudServer;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateActivityTest {

    @After
    public void tearDown() {
        reset();
    }

    /** Opens the update screen from the Settings tab of a connected device. */
    private static DeviceUpdateActivity updateScreen(Oximeter oximeter) throws Exception {
        stored(oximeter);
        ActivityController<DetailActivity> detail = connectedDetail(oximeter);
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        final TextView mark = detail.get().findViewById(R.id.device_update_msg);
        // The row is clicked only after its message turns text colour 0xffff4343. Callers must
        // start a CloudServer first, or this wait times out after 10 s.
        waitFor("the new-firmware mark", () -> mark.getCurrentTextColor() == 0xffff4343, 10000);
        detail.get().findViewById(R.id.rl_device_update).performClick();
        // Under Robolectric the click only records the intent, so the test checks the intent's
        // target and launches the activity itself.
        Intent intent = nextStarted();
        assertEquals(DeviceUpdateActivity.class.getName(), intent.getComponent().getClassName());
        DeviceUpdateActivity update = launch(DeviceUpdateActivity.class, intent).get();
        return update;
    }

    /** Waits for the app to start the DFU service; returns the intent it started it with. */
    private static Intent dfuServiceStarted() {
        // A one-element array lets the lambda keep the intent it finds.
        final Intent[] dfu = new Intent[1];
        waitFor("the DFU service", () -> {
            // Each poll takes one intent off the started-service queue, so services of other
            // classes are consumed and skipped. Polling goes on until a DfuService intent appears
            // or 20 s pass.
            Intent started = shadowOf(app()).getNextStartedService();
            if (started != null && DfuService.class.getName().equals(started.getComponent().getClassName())) {
                dfu[0] = started;
            }
            return dfu[0] != null;
        }, 20000);
        return dfu[0];
    }

    /**
     * Sets model "1611", the variant that the packet-update test uses. Tests that keep the default
     * recorded() model go through the DFU service.
     */
    private static Oximeter model1611() {
        Oximeter oximeter = recorded();
        oximeter.model = "1611";
        return oximeter;
    }

    @Test
    public void packetUpdateSendsTheServersImage() throws Exception {
        CloudServer server = CloudServer.start();
        final Oximeter oximeter = model1611();
        final DeviceUpdateActivity update = updateScreen(oximeter);
        final TextView latest = update.findViewById(R.id.FragmentO2InfoTextSoftwareNew);
        waitFor("the latest version", () -> "1.1.0".contentEquals(latest.getText()), 10000);
        // Both the installed 1.0.0 and the server's 1.1.0 must be on screen before the update
        // starts.
        assertEquals("1.0.0", ((TextView) update.findViewById(R.id.FragmentO2InfoTextSoftware)).getText().toString());
        // Posted is created just before the click, so it counts only events posted during the
        // update.
        AppHost.Posted posted = new AppHost.Posted();
        update.findViewById(R.id.FragmentO2InfoBnUpdate).performClick();
        waitFor("the restart message", () -> shows(app().getString(R.string.restart_app)), 60000);
        run(500);
        // success is reported once, on the end packet's ack
        assertEquals(1, posted.count(e -> e instanceof com.evvelor.plusebito2CN.eventBusEvent.EndUpdateEvent));
        // The oximeter must end up holding exactly the bytes the server serves for o2-1.1.0.bin,
        // and the log must show that file was fetched.
        assertArrayEquals(server.file("o2-1.1.0.bin"), oximeter.installedImage);
        assertTrue(server.requests.contains("GET /files/o2-1.1.0.bin"));
    }

    @Test
    public void updateIsRefusedOnLowBatteryAndWithoutNetwork() throws Exception {
        CloudServer.start();
        final Oximeter oximeter = model1611();
        // A battery of 20 must trigger the "Battery low" refusal.
        oximeter.battery = 20;
        final DeviceUpdateActivity update = updateScreen(oximeter);
        final TextView latest = update.findViewById(R.id.FragmentO2InfoTextSoftwareNew);
        waitFor("the latest version", () -> "1.1.0".contentEquals(latest.getText()), 10000);
        update.findViewById(R.id.FragmentO2InfoBnUpdate).performClick();
        run(300);
        assertTrue(shows("Battery low"));
        click(app().getString(R.string.ok));
        run(200);
        // Confirming the refusal with OK closes the screen, and installedImage stays null.
        assertTrue(update.isFinishing());
        assertNull(oximeter.installedImage);

        // Setting 80% on the shared device object lets the relaunched screen pass the battery
        // check, so only the missing network blocks it.
        Constant.sO2Device.setCurBAT("80%");
        final DeviceUpdateActivity again = launch(DeviceUpdateActivity.class, new Intent(app(), DeviceUpdateActivity.class)).get();
        run(500);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ConnectivityManager shadow report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        again.findViewById(R.id.FragmentO2InfoBnUpdate).performClick();
        run(300);
        assertTrue(shows(app().getString(R.string.network_not_available)));
        // Neither refusal may have sent the oximeter a request whose byte at index 1 is 0x0d.
        assertTrue(Arrays.asList(oximeter.requests.stream().map(r -> r[1]).toArray()).stream().noneMatch(c -> (Byte) c == 0x0d));
    }

    @Test
    public void dfuUpdateDownloadsBothZipsAndFlashesThroughTheNordicService() throws Exception {
        CloudServer server = CloudServer.start();
        final Oximeter oximeter = recorded();
        final DeviceUpdateActivity update = updateScreen(oximeter);
        final TextView latest = update.findViewById(R.id.FragmentO2InfoTextSoftwareNew);
        waitFor("the latest version", () -> "1.1.0".contentEquals(latest.getText()), 10000);
        update.findViewById(R.id.FragmentO2InfoBnUpdate).performClick();
        Intent dfu = dfuServiceStarted();
        // The service intent must carry the connected oximeter's address in the library's
        // device-address extra.
        assertEquals(oximeter.address, dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        // Both zips land in Constant.dir under the fixed names app.zip and bootloader.zip. Each
        // must match the server's app-1.1.0 or bootloader-1.0.0 file byte for byte.
        java.io.File zip = new java.io.File(Constant.dir, "app.zip");
        assertArrayEquals(server.file("app-1.1.0.zip"), java.nio.file.Files.readAllBytes(zip.toPath()));
        assertArrayEquals(server.file("bootloader-1.0.0.zip"), java.nio.file.Files.readAllBytes(new java.io.File(Constant.dir, "bootloader.zip").toPath()));
        // the library runs in the foreground (Android 8+): its notification channel must exist
        assertNotNull(((android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("dfu"));
        // the system starts the service the app asked for; the library flashes the oximeter
        startService(DfuService.class, dfu);
        waitFor("the restart message", () -> shows(app().getString(R.string.restart_app)), 60000);
        // The flashed device must hold exactly the bytes that CloudServer.image("1.1.0", 4096)
        // returns.
        assertArrayEquals(CloudServer.image("1.1.0", 4096), oximeter.installedImage);
    }

    @Test
    public void theBackLinkReportsTheNewerFirmwareFound() throws Exception {
        CloudServer.start();
        final DeviceUpdateActivity update = updateScreen(recorded());
        final TextView latest = update.findViewById(R.id.FragmentO2InfoTextSoftwareNew);
        waitFor("the latest version", () -> "1.1.0".contentEquals(latest.getText()), 10000);
        update.findViewById(R.id.lin_update_back).performClick();
        assertTrue(update.isFinishing());
        // Going back after a newer version was found must finish the screen with result code 3 and
        // extra "update" set to 1.
        assertEquals(3, shadowOf(update).getResultCode());
        assertEquals(1, shadowOf(update).getResultIntent().getIntExtra("update", 0));
    }

    @Test
    public void anUpdaterDeviceOpensDfuActivityWhichFlashesAndGoesBack() throws Exception {
        CloudServer server = CloudServer.start();
        // The updater device has its own address, while "device_address" keeps AppHost.ADDRESS, so
        // the test can tell the two addresses apart in the started intent.
        phoneReady();
        Oximeter updater = new Oximeter("O2BAND Updater", "C0:11:22:33:44:56");
        install(updater);
        PreferenceUtils.savePreferences(app(), "device_address", AppHost.ADDRESS);
        PreferenceUtils.savePreferences(app(), "current_device_name", "PulseO2 0001");
        launch(MainActivity.class, null);
        run(300);
        // Posting the updater device as a sticky event must make MainActivity start DFUActivity.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(updater.getDevice());
        final Intent[] started = new Intent[1];
        // nextStarted removes intents in order, so polling continues past other intents until the
        // DFUActivity one appears.
        waitFor("DFUActivity", () -> (started[0] = nextStarted()) != null
                && DFUActivity.class.getName().equals(started[0].getComponent().getClassName()), 5000);
        assertEquals(updater.address, started[0].getStringExtra("dfuDeviceAddress"));
        assertEquals(AppHost.ADDRESS, started[0].getStringExtra("defaultDeviceAddress"));
        final Intent dfuScreen = started[0];

        // The app zip is placed in Constant.dir before the launch. The last part of the test shows
        // that DFUActivity gives up when the zip is absent.
        java.nio.file.Files.write(new java.io.File(Constant.dir, "app.zip").toPath(), server.file("app-1.1.0.zip"));
        launch(DFUActivity.class, dfuScreen);
        Intent service = dfuServiceStarted();
        assertEquals(updater.address, service.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        startService(DfuService.class, service);
        // After flashing, DFUActivity must start MainActivity again within 30 s.
        waitFor("the way back", () -> (started[0] = nextStarted()) != null
                && MainActivity.class.getName().equals(started[0].getComponent().getClassName()), 30000);
        assertArrayEquals(CloudServer.image("1.1.0", 4096), updater.installedImage);

        // With app.zip deleted, the same intent must make DFUActivity finish at once and start
        // MainActivity.
        new java.io.File(Constant.dir, "app.zip").delete();
        DFUActivity without = launch(DFUActivity.class, dfuScreen).get();
        assertTrue(without.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

/*
 * Drives the settings page, index 2 of the detail screen's pager. Each test changes a setting
 * through the screen and waits until the Oximeter's matching field shows that the value reached
 * the device, then checks what the app stored or shows. The last two tests use a CloudServer for
 * the firmware lookup. settingsTab stores the device, connects and switches to the page. open
 * checks the activity the app asked for and launches it.
 */
package com.evvelor.plusebito2CN.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.DeviceListActivity;
import com.evvelor.plusebito2CN.activity.IntensityActivity;
import com.evvelor.plusebito2CN.activity.ThresholdActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.device.Oximeter;
import standin.server.CloudServer;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    @After
    public void tearDown() {
        reset();
    }

    private static ActivityController<DetailActivity> settingsTab(Oximeter oximeter) throws Exception {
        stored(oximeter);
        ActivityController<DetailActivity> detail = connectedDetail(oximeter);
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        run(500);
        return detail;
    }

    /**
     * Robolectric only records a started intent, so the activity it names is checked and then
     * launched by hand.
     */
    private static <T extends android.app.Activity> T open(Class<T> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent).get();
    }

    @Test
    public void vibrationIntensityAndThresholdReachTheDevice() throws Exception {
        final Oximeter oximeter = recorded();
        ActivityController<DetailActivity> detail = settingsTab(oximeter);
        // The Oximeter starts with motor 60 and threshold 90, which are expected to show as medium
        // and 90%.
        assertTrue(shows(app().getString(R.string.medium)));
        assertTrue(shows("90%"));

        ((Switch) detail.get().findViewById(R.id.st_switch)).setChecked(false);
        waitFor("the motor off", () -> oximeter.motor == 0, 10000);

        ((Switch) detail.get().findViewById(R.id.st_switch)).setChecked(true);
        // Switching back on is expected to send 20, not the 60 the device had before it was
        // switched off.
        waitFor("the motor on", () -> oximeter.motor == 20, 10000);

        detail.get().findViewById(R.id.rl_intensity).performClick();
        IntensityActivity intensity = open(IntensityActivity.class);
        // The fourth intensity label is expected to send 80, and the app keeps the value as the
        // text "80".
        click(Constant.intensity[3]);
        waitFor("strong vibration", () -> oximeter.motor == 80, 10000);
        waitFor("the stored setting", () -> "80".equals(Constant.sO2Device.getCurMotor()), 5000);
        intensity.finish();

        detail.get().findViewById(R.id.rl_threshold).performClick();
        ThresholdActivity threshold = open(ThresholdActivity.class);
        ListView list = threshold.findViewById(R.id.lv_threshold_list);
        // Row 5 of the threshold list is expected to stand for 85 %.
        list.performItemClick(null, 5, 5);
        waitFor("an 85 % threshold", () -> oximeter.oxiThr == 85, 10000);
        waitFor("the stored threshold", () -> "85".equals(Constant.sO2Device.getCurOxiThr()), 5000);
        threshold.finish();
        run(300);
        assertTrue(shows(app().getString(R.string.strong)));
    }

    @Test
    public void stepGoalInRangeIsSentAndZeroIsRefused() throws Exception {
        final Oximeter oximeter = recorded();
        ActivityController<DetailActivity> detail = settingsTab(oximeter);
        final EditText goal = detail.get().findViewById(R.id.et_steps_goal_val);
        goal.setText("12000");
        // 12000 lies inside the range 1 to 99999 that the Oximeter accepts for SetPedtar.
        goal.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the new step goal", () -> oximeter.pedtar == 12000, 10000);
        waitFor("the goal shown again", () -> "12000".equals(goal.getText().toString()), 5000);

        goal.setText("0");
        goal.onEditorAction(EditorInfo.IME_ACTION_DONE);
        run(300);
        assertTrue(shows(app().getString(R.string.out_of_range)));
        // 0 is out of range, so the goal on the device stays 12000. Once the dialog is closed, the
        // field shows 12000 again.
        assertEquals(12000, oximeter.pedtar);
        click(app().getString(R.string.ok));
        run(300);
        assertEquals("12000", goal.getText().toString());
    }

    @Test
    public void factoryResetEmptiesTheDeviceAndSaysSo() throws Exception {
        final Oximeter oximeter = recorded();
        // Starting away from the reset default of 60 shows that the reset request really reached
        // the device.
        oximeter.motor = 100;
        ActivityController<DetailActivity> detail = settingsTab(oximeter);
        detail.get().findViewById(R.id.rl_factory_reset).performClick();
        run(200);
        click(app().getString(R.string.ok));
        // The Oximeter clears its files and resets motor, threshold and step goal when it takes
        // command 0x18.
        waitFor("the device reset", () -> oximeter.files.isEmpty(), 10000);
        assertEquals(60, oximeter.motor);
        waitFor("the done dialog", () -> shows("The device was reset to its factory settings."), 10000);
    }

    @Test
    public void anotherStoredDeviceIsChosenWhileOffline() throws Exception {
        Oximeter first = recorded();
        stored(first);
        // A second device with its own name, address and serial number, holding one recording from
        // a day ago.
        Oximeter second = new Oximeter(first.name.replace("0001", "0002"), "C0:11:22:33:44:66");
        second.sn = "SN20260002";
        second.record(new java.util.Date(System.currentTimeMillis() - DAY), 1900, 0, 94, 58);
        stored(second);
        ActivityController<DetailActivity> detail = offlineDetail();
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        run(300);
        // With no link, the app is expected to take the device stored last as the current one.
        assertEquals(second.sn, Constant.sO2Device.getSN());
        detail.get().findViewById(R.id.rl_choose_device).performClick();
        DeviceListActivity list = open(DeviceListActivity.class);
        ListView devices = list.findViewById(R.id.lv_device_list);
        assertEquals(2, devices.getAdapter().getCount());
        // The row order is not fixed, so the first device's row is found by its serial number.
        int firstRow = first.sn.equals(((O2Device) devices.getAdapter().getItem(0)).getSN()) ? 0 : 1;
        devices.performItemClick(null, firstRow, firstRow);
        assertEquals(first.sn, Constant.sO2Device.getSN());
        // The choice is also expected to be kept in the preference current_device_SN.
        assertEquals(first.sn, PreferenceUtils.readStrPreferences(app(), "current_device_SN"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void redPointWhenTheServerHasNewerFirmware() throws Exception {
        CloudServer server = CloudServer.start();
        final Oximeter oximeter = recorded();
        ActivityController<DetailActivity> detail = settingsTab(oximeter);
        final TextView point = detail.get().findViewById(R.id.device_update_msg);
        // Waits for the update text to turn to the red 0xffff4343.
        waitFor("the red point", () -> point.getCurrentTextColor() == 0xffff4343, 15000);
        assertTrue(server.requests.contains("GET /update/snoreo2/en"));
    }

    @Test
    public void aRefusedFirmwareLookupIsNotRepeatedAtOnce() throws Exception {
        CloudServer server = CloudServer.start();
        // Without a version setting, the server refuses the lookup.
        server.settings.remove("firmware.snoreo2/en.version");
        settingsTab(recorded());
        run(2000);
        long lookups = server.requests.stream().filter("GET /update/snoreo2/en"::equals).count();
        // 1 to 3 lookups in 2 s allows a retry or two. A lookup repeated at once after each
        // refusal would give far more.
        assertTrue(lookups + " lookups", lookups >= 1 && lookups <= 3);
    }
}

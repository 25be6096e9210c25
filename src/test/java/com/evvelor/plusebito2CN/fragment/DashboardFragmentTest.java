/*
 * Drives the dashboard page, index 1 of the detail screen's pager, against an Oximeter that
 * answers the app's requests. The arcs and the battery view are expected to follow the values it
 * returns to command 0x17 polls. A repeated ServiceEvent must not speed up the polling, and
 * without a link the arcs show dashes. reset runs after each test.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.v4.view.ViewPager;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.widget.ArcProgress;
import com.evvelor.plusebito2CN.widget.BatteryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.device.Oximeter;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void liveReadingsWhileShownAndDashesOffline() throws Exception {
        final Oximeter oximeter = recorded();
        // These values differ from the Oximeter's defaults (97, 64, 80), so the screen can only
        // show them if it read them from the device.
        oximeter.spo2 = 95;
        oximeter.pulse = 71;
        oximeter.battery = 25;
        stored(oximeter);
        ActivityController<DetailActivity> detail = connectedDetail(oximeter);
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        final ArcProgress spo2 = detail.get().findViewById(R.id.arc_o2_progress);
        final ArcProgress pulse = detail.get().findViewById(R.id.arc_hr_progress);
        waitFor("live SpO2", () -> "95".equals(spo2.getMainText()), 15000);
        assertEquals("71", pulse.getMainText());
        BatteryView battery = detail.get().findViewById(R.id.bv_dash_battery);
        assertEquals(25, battery.getPower());
        assertTrue(shows("25%"));

        // Changing the field is enough, since the Oximeter builds each answer from its current
        // fields.
        oximeter.spo2 = 91;
        waitFor("the next poll", () -> "91".equals(spo2.getMainText()), 10000);

        // The charging flag travels in byte 8 of the 0x17 answer.
        oximeter.charging = true;
        waitFor("the charging state", () -> battery.isCharging(), 10000);
        assertTrue(shows(app().getString(R.string.charging)));
    }

    @Test
    public void aSecondStartKeepsOnePollEvery3Seconds() throws Exception {
        final Oximeter oximeter = recorded();
        stored(oximeter);
        ActivityController<DetailActivity> detail = connectedDetail(oximeter);
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        final ArcProgress spo2 = detail.get().findViewById(R.id.arc_o2_progress);
        waitFor("live SpO2", () -> "97".equals(spo2.getMainText()), 15000);
        // the link's services are reported again while the dashboard polls
        org.greenrobot.eventbus.EventBus.getDefault().post(new ServiceEvent(true));
        run(300);
        // Counted over 6 s: one poll every 3 s gives about 2. A second poll loop running beside
        // the first would give about 4, above the allowed 3.
        long before = polls(oximeter);
        run(6000);
        long polls = polls(oximeter) - before;
        assertTrue(polls + " polls in 6 s", polls >= 1 && polls <= 3);
    }

    private static long polls(Oximeter oximeter) {
        // Each recorded request is the whole frame, so index 1 is its command byte.
        return oximeter.requests.stream().filter(r -> r[1] == 0x17).count();
    }

    @Test
    public void offlineDashboardShowsDashes() throws Exception {
        stored(recorded());
        ActivityController<DetailActivity> detail = offlineDetail();
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        run(300);
        // With no link no reading reaches the arc, which is expected to show two dashes instead of
        // a number.
        assertEquals("--", ((ArcProgress) detail.get().findViewById(R.id.arc_o2_progress)).getMainText());
        assertTrue(shows(app().getString(R.string.device_offline)));
    }
}

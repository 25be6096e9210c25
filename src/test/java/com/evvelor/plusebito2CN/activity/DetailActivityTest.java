/*
 * Robolectric tests of the detail screen for a connected oximeter. They cover fetching a new
 * recording after the pager moves between tabs, reconnecting after a dropped link, stopping writes
 * once the screen is destroyed, and exiting on a double back press. The Oximeter logs each request
 * it receives as a byte array. So tests count requests by the byte at index 1 and compare counts
 * over time, while Constant.connected and Constant.sO2Device show the app's link state.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import standin.device.Oximeter;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @After
    public void tearDown() {
        reset();
    }

    /**
     * Counts logged requests whose byte at index 1 is 0x14, so the test can see whether that read
     * is sent again after the reconnect.
     */
    private static long infoRequests(Oximeter oximeter) {
        return oximeter.requests.stream().filter(r -> r[1] == 0x14).count();
    }

    @Test
    public void historyTabDownloadsANewRecording() throws Exception {
        final Oximeter oximeter = recorded();
        stored(oximeter);
        ActivityController<DetailActivity> detail = connectedDetail(oximeter);
        // Adds a fourth recording after the first sync, so only a later fetch can find it.
        String fresh = oximeter.record(new Date(System.currentTimeMillis() - 3600_000L), 1200, 0, 95, 63);
        ViewPager pager = detail.get().findViewById(R.id.view_pager);
        // The pager goes to tab 2 and back to tab 0, with 1 s in between, as the trigger for
        // fetching the file list again.
        pager.setCurrentItem(2);
        run(1000);
        pager.setCurrentItem(0);
        waitFor("the new recording stored", () -> db().selector(SleepData.class).where("mFileName", "=", fresh).findFirst() != null, 30000);
        // The three rows from stored() plus the fresh one give 4 rows for this serial number.
        assertEquals(4, db().selector(SleepData.class).where("mSN", "=", oximeter.sn).count());
    }

    @Test
    public void aLostLinkIsReconnectedAndTheInfoReadAgain() throws Exception {
        final Oximeter oximeter = recorded();
        stored(oximeter);
        final DetailActivity detail = connectedDetail(oximeter).get();
        assertTrue(Constant.connected);
        // Both baselines are taken before the drop, so the waits below detect a new connection and
        // a new 0x14 request rather than old ones.
        final long before = infoRequests(oximeter);
        final int links = oximeter.connections;
        oximeter.dropLink();
        waitFor("the link back", () -> oximeter.connections > links && Constant.connected && oximeter.isConnected(), 15000);
        // The disconnected toast must have been shown during the outage.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(app().getString(R.string.disconnected)));
        waitFor("the info read again", () -> infoRequests(oximeter) > before, 10000);
        assertEquals(oximeter.sn, Constant.sO2Device.getSN());
        // the battery shows again on the Dashboard and Settings tabs
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor("the battery text", () -> detail.findViewById(R.id.tv_battery_val).isShown()
                && detail.findViewById(R.id.tv_battery).isShown() && detail.findViewById(R.id.bv_battery).isShown(), 10000);
    }

    @Test
    public void aDestroyedDashboardStopsWritingToTheOximeter() throws Exception {
        final Oximeter oximeter = recorded();
        stored(oximeter);
        ActivityController<DetailActivity> detail = connectedDetail(oximeter);
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // The screen gets 2.5 s on tab 1 to talk to the oximeter before it is destroyed.
        run(2500);
        detail.pause().stop().destroy();
        run(300);
        // The baseline is taken after a 300 ms settle. Over the next 4 s the link stays up but not
        // one request may arrive.
        int before = oximeter.requests.size();
        run(4000);
        assertTrue(oximeter.isConnected());
        assertEquals(before, oximeter.requests.size());
    }

    @Test
    public void backTwiceDisconnectsAndExits() throws Exception {
        final Oximeter oximeter = recorded();
        stored(oximeter);
        ActivityController<DetailActivity> detail = connectedDetail(oximeter);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and returns true. It keeps the activity open and shows
        // the double-click hint as the latest toast.
        assertTrue(detail.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(detail.get().isFinishing());
        assertEquals(app().getString(R.string.tip_double_click_exit), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A second press finishes the activity. The oximeter must then be released, with
        // Constant.connected false and Constant.sO2Device null.
        detail.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(detail.get().isFinishing());
        waitFor("the device let go", () -> !oximeter.isConnected(), 5000);
        assertFalse(Constant.connected);
        assertEquals(null, Constant.sO2Device);
    }
}

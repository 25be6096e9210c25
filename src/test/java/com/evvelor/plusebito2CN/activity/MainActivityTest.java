package com.evvelor.plusebito2CN.activity;

import android.content.Intent;

import com.evvelor.plusebito2CN.application.Constant;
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
        assertFalse(shows("New version 1.0.0"));

        reset();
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
        waitFor("DetailActivity", () -> {
            Intent next = nextStarted();
            return next != null && DetailActivity.class.getName().equals(next.getComponent().getClassName());
        }, 60000);
        List<SleepData> rows = db().selector(SleepData.class).where("mSN", "=", oximeter.sn).findAll();
        assertEquals(3, rows.size());
        assertTrue(Math.abs(oximeter.clockOffset) < 60000);
        assertEquals(-1, Constant.sFileNum);
    }
}

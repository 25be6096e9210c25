package com.evvelor.plusebito2CN.activity;

import android.content.Intent;

import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.device.Oximeter;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void scanConnectDownloadAndSetClock() throws Exception {
        phoneReady();
        final Oximeter oximeter = oximeter();
        Robolectric.buildActivity(MainActivity.class).setup();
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

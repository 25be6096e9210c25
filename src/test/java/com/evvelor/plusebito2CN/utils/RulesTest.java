/*
 * Checks three rules without a screen. ArrayUtils.downloadList gives the device's file names not
 * yet stored as SleepData rows. DateUtils.isNeedUpdate decides the daily update check, and
 * StringUtils.makeNewMacAddress gives the bootloader's address.
 */
package com.evvelor.plusebito2CN.utils;

import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.device.Oximeter;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the jobs: what to download, when to ask for an update, settings' defaults. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void downloadListIsTheDevicesFilesNotStoredYet() throws Exception {
        Oximeter oximeter = recorded();
        String[] names = oximeter.files.keySet().toArray(new String[0]);
        O2Device device = O2Device.decodeO2Device(oximeter.info(), oximeter.name);
        // Nothing is stored yet, so every name on the device is expected, in the device's order.
        assertArrayEquals(names, ArrayUtils.downloadList(db(), device));
        db().save(new SleepData(oximeter.sn, names[1], oximeter.files.get(names[1]), false));
        // a row loaded back from the database has no parsed file array, only its FileList
        db().saveOrUpdate(device);
        O2Device loaded = db().findById(O2Device.class, oximeter.sn);
        // names[1] is stored now, so only the first and third names remain.
        assertArrayEquals(new String[]{names[0], names[2]}, ArrayUtils.downloadList(db(), loaded));
        assertNull(ArrayUtils.downloadList(db(), null));
        db().save(new SleepData(oximeter.sn, names[0], oximeter.files.get(names[0]), false));
        db().save(new SleepData(oximeter.sn, names[2], oximeter.files.get(names[2]), false));
        // With every file stored, the expected result is null, not an empty array.
        assertNull(ArrayUtils.downloadList(db(), loaded));
        // The intersection of {a, c} and {a, b} is {a}, and taking it from {a, b} leaves {b}.
        assertEquals(Arrays.asList("b"), Arrays.asList(ArrayUtils.substract(new String[]{"a", "b"}, ArrayUtils.intersect(new String[]{"a", "c"}, new String[]{"a", "b"}))));
    }

    @Test
    public void updateCheckIsDueOncePerDay() {
        long now = 1_800_000_000_000L;
        assertTrue(DateUtils.isNeedUpdate(now, 0));
        // One ms short of UPDATE_INTERVAL is not due and exactly UPDATE_INTERVAL is, so the bound
        // is inclusive.
        assertFalse(DateUtils.isNeedUpdate(now, now - DateUtils.UPDATE_INTERVAL + 1));
        assertTrue(DateUtils.isNeedUpdate(now, now - DateUtils.UPDATE_INTERVAL));
        // a check stored in the future (the clock was moved back) does not block checks
        assertTrue(DateUtils.isNeedUpdate(now, now + 60_000));
    }

    @Test
    public void bootloaderAddressIsTheNextOneWithAllTwelveDigits() {
        assertEquals("C0:11:22:33:44:56", StringUtils.makeNewMacAddress("C0:11:22:33:44:55"));
        // The last byte FF wraps to 00 and carries into the byte before it, and leading zeros are
        // kept.
        assertEquals("00:1A:7D:DA:71:00", StringUtils.makeNewMacAddress("00:1A:7D:DA:70:FF"));
    }
}

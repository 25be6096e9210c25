/*
 * Covers the detail screen's home page with no link, fed by recordings the Oximeter holds and that
 * stored puts into the database. The history list is expected newest first, and a tap opens
 * SleepDataActivity and marks the recording read. The chart pager holds six trend charts that
 * switch between week, month and year. A left swipe on a row reveals a delete action. charts
 * gathers the ChartViews under a view, and count tallies the slots that hold a value.
 */
package com.evvelor.plusebito2CN.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.SleepDataActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.widget.ChartView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.device.Oximeter;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void tearDown() {
        reset();
    }

    /**
     * Walks the view tree depth first and does not look inside a ChartView it has already taken.
     */
    private static List<ChartView> charts(View v, List<ChartView> out) {
        if (v instanceof ChartView) {
            out.add((ChartView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                charts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void offlineHistoryListsNewestFirstAndOpensARecording() throws Exception {
        Oximeter oximeter = recorded();
        stored(oximeter);
        ActivityController<DetailActivity> detail = offlineDetail();
        assertEquals(oximeter.sn, Constant.sO2Device.getSN());
        assertFalse(Constant.connected);
        ListView list = detail.get().findViewById(R.id.O2DataList);
        assertEquals(3, list.getAdapter().getCount());
        // files is a LinkedHashMap, so the names come in the order they were recorded. The test
        // takes the last name as the newest, the list's first row.
        List<String> names = new ArrayList<>(oximeter.files.keySet());
        assertEquals(names.get(2), ((SleepData) list.getAdapter().getItem(0)).getFileName());
        assertEquals(names.get(0), ((SleepData) list.getAdapter().getItem(2)).getFileName());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = nextStarted();
        assertEquals(SleepDataActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(names.get(1), open.getStringExtra("fileName"));
        // The tap is expected to mark the row read in the database, not just open it.
        assertTrue(db().selector(SleepData.class).where("mFileName", "=", names.get(1)).findFirst().isRead());
    }

    @Test
    public void sixTrendChartsSwitchScale() throws Exception {
        Oximeter oximeter = recorded();
        // one more night a few weeks back: in the month and year scales only
        oximeter.record(new Date(System.currentTimeMillis() - 20 * DAY), 1900, 0, 93, 66);
        stored(oximeter);
        ActivityController<DetailActivity> detail = offlineDetail();
        android.support.v4.view.ViewPager pager = detail.get().findViewById(R.id.O2ChartViewPager);
        List<ChartView> charts = new ArrayList<>();
        // A ViewPager keeps only the pages near the current one (one on each side by default), so
        // every page is visited and each chart is added once.
        for (int page = 1; page <= 6; page++) {
            pager.setCurrentItem(page, false);
            for (ChartView c : charts(pager, new ArrayList<ChartView>())) {
                if (!charts.contains(c)) {
                    charts.add(c);
                }
            }
        }
        pager.setCurrentItem(3, false);
        assertEquals(6, charts.size());
        ChartView lowSpO2 = null;
        for (ChartView c : charts) {
            if (c.getChartType() == 3) {
                lowSpO2 = c;
            }
        }
        assertNotNull(lowSpO2);
        Date now = new Date();
        // count skips NaN slots, so this is the number of nights with a value: two in the week,
        // and three in the month once the night 20 days back falls in range.
        assertEquals(2, count(lowSpO2.slotValues(now)));
        click("Month");
        // Slot counts per scale: 30 in the month, 12 in the year and 7 in the week.
        assertEquals(30, lowSpO2.slotCount());
        assertEquals(3, count(lowSpO2.slotValues(now)));
        click("Year");
        assertEquals(12, lowSpO2.slotCount());
        click("Week");
        assertEquals(7, lowSpO2.slotCount());
    }

    private static int count(float[] values) {
        int n = 0;
        for (float v : values) {
            n += Float.isNaN(v) ? 0 : 1;
        }
        return n;
    }

    @Test
    public void swipeMenuDeletesARecording() throws Exception {
        Oximeter oximeter = recorded();
        stored(oximeter);
        ActivityController<DetailActivity> detail = offlineDetail();
        ListView list = detail.get().findViewById(R.id.O2DataList);
        String newest = ((SleepData) list.getAdapter().getItem(0)).getFileName();
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from x 300 to x 60 in 20-pixel steps over 300 ms, with rising event times so it
        // reads as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 60; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 60, y, 0));
        // A row scrolled left shows its menu, where the delete item is then clicked.
        assertTrue(row.getScrollX() > 0);
        click(app().getString(R.string.delete));
        run(200);
        // Two of the three recordings remain for this serial number, and the newest is gone.
        assertEquals(2, db().selector(SleepData.class).where("mSN", "=", oximeter.sn).count());
        assertEquals(null, db().selector(SleepData.class).where("mFileName", "=", newest).findFirst());
        list = detail.get().findViewById(R.id.O2DataList);
        assertEquals(2, list.getAdapter().getCount());
    }
}

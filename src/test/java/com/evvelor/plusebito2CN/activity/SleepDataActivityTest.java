/*
 * Robolectric tests of the recording screen opened from the History list. A sleep recording shows
 * the sleep panel and three charts whose zoom moves together. A fitness recording lets the user
 * save a note, share a report image and open help. Each test stores an oximeter's recordings and
 * opens one through openRow. It then reads views, dispatches touch events, and checks the database
 * and the files written to Constant.dir.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.widget.HrChart;
import com.evvelor.plusebito2CN.widget.MovementChart;
import com.evvelor.plusebito2CN.widget.SpO2Chart;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.device.Oximeter;
import standin.start.Screen;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SleepDataActivityTest {

    @After
    public void tearDown() {
        reset();
    }

    /** Opens the recording at a row of the History list, as a tap does. */
    private static SleepDataActivity openRow(int row) {
        // Taps the row on an offline detail screen. The tap only records an intent, so the test
        // launches SleepDataActivity from it and runs 300 ms before returning.
        ActivityController<DetailActivity> detail = offlineDetail();
        ListView list = detail.get().findViewById(R.id.O2DataList);
        list.performItemClick(list.getChildAt(row), row, row);
        Intent open = nextStarted();
        SleepDataActivity activity = launch(SleepDataActivity.class, open).get();
        run(300);
        return activity;
    }

    @Test
    public void sleepRecordingShowsItsPanelAndChartsThatMoveTogether() throws Exception {
        Oximeter oximeter = recorded();
        stored(oximeter);
        // Row 1 is compared with the second value of oximeter.files, so the list and map orders
        // are taken to match.
        SleepDataActivity activity = openRow(1);
        assertTrue(activity.findViewById(R.id.lin_msg_sleep).isShown());
        assertFalse(activity.findViewById(R.id.lin_msg_fitness).isShown());
        byte[] file = new ArrayList<>(oximeter.files.values()).get(1);
        // The average SpO2 shown must equal byte 17 of that raw file followed by "%".
        assertEquals(file[17] + "%", ((TextView) activity.findViewById(R.id.tv_avSpO2_val)).getText().toString());

        SpO2Chart spo2 = activity.findViewById(R.id.chart_spo2);
        HrChart hr = activity.findViewById(R.id.chart_hr);
        MovementChart movement = activity.findViewById(R.id.chart_movement);
        // The SpO2 chart is expected to hold 2000 / 5 = 400 x values.
        assertEquals(2000 / 5, spo2.getLineData().getXValCount());
        assertNotNull(hr.getData());
        assertNotNull(movement.getData());

        float y = spo2.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A pinch: one finger goes down at x=200 and a second at 300, then both move to 150 and
        // 350. The finger gap grows from 100 to 200, so the X scale must become 2.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0);
        MotionEvent second = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                new MotionEvent.PointerProperties[]{props(0), props(1)}, new MotionEvent.PointerCoords[]{coords(200, y), coords(300, y)}, 0, 0, 1, 1, 0, 0, 0, 0);
        MotionEvent pinch = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2,
                new MotionEvent.PointerProperties[]{props(0), props(1)}, new MotionEvent.PointerCoords[]{coords(150, y), coords(350, y)}, 0, 0, 1, 1, 0, 0, 0, 0);
        spo2.dispatchTouchEvent(down);
        spo2.dispatchTouchEvent(second);
        spo2.dispatchTouchEvent(pinch);
        float[] v = new float[9];
        spo2.getViewPortHandler().getMatrixTouch().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.01f);
        // The HR and movement charts must end with a touch matrix equal to the SpO2 chart's, so
        // zooming one zooms all three.
        assertEquals(spo2.getViewPortHandler().getMatrixTouch(), hr.getViewPortHandler().getMatrixTouch());
        assertEquals(spo2.getViewPortHandler().getMatrixTouch(), movement.getViewPortHandler().getMatrixTouch());

        // btn_search toggles value labels on the first SpO2 data set: on after one click, off
        // after the next.
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(((LineData) spo2.getData()).getDataSets().get(0).isDrawValuesEnabled());
        activity.findViewById(R.id.btn_search).performClick();
        assertFalse(((LineData) spo2.getData()).getDataSets().get(0).isDrawValuesEnabled());
    }

    /**
     * The multi-pointer MotionEvent.obtain overload needs a properties object per pointer. Only
     * the id is set here.
     */
    private static MotionEvent.PointerProperties props(int id) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.id = id;
        return p;
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        return c;
    }

    @Test
    public void fitnessRecordingNoteShareAndHelp() throws Exception {
        Oximeter oximeter = recorded();
        stored(oximeter);
        // Row 0 shows the fitness panel and is paired with the third key of oximeter.files, the
        // name used to read back the saved note.
        SleepDataActivity activity = openRow(0);
        assertTrue(activity.findViewById(R.id.lin_msg_fitness).isShown());
        String fileName = new ArrayList<>(oximeter.files.keySet()).get(2);

        activity.findViewById(R.id.btn_command).performClick();
        run(200);
        List<EditText> fields = new ArrayList<>();
        // The note field lives in a dialog window, so every window root is searched and the first
        // shown EditText is used.
        for (android.view.View root : Screen.windows()) {
            collect(root, fields);
        }
        fields.get(0).setText("slept with a cold");
        click(app().getString(R.string.ok));
        waitFor("the note shown", () -> "slept with a cold".contentEquals(((TextView) activity.findViewById(R.id.tv_note_val)).getText()), 5000);
        assertEquals("slept with a cold", db().selector(SleepData.class).where("mFileName", "=", fileName).findFirst().getNote());

        activity.findViewById(R.id.btn_share).performClick();
        // Share must start a chooser that wraps ACTION_SEND, and the Report.png written to
        // Constant.dir must be non-empty.
        waitFor("the share chooser", () -> {
            Intent next = nextStarted();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction())
                    && Intent.ACTION_SEND.equals(((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }, 5000);
        waitFor("Report.png", () -> new File(Constant.dir, "Report.png").length() > 0, 5000);

        activity.findViewById(R.id.btn_about).performClick();
        Intent help = nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        launch(HelpActivity.class, help);
        assertTrue(shows(app().getString(R.string.help_text)));
    }

    /**
     * Searches depth first. A hidden EditText is neither added nor searched further, and only
     * ViewGroups are recursed into.
     */
    private static void collect(android.view.View v, List<EditText> out) {
        if (v instanceof EditText && v.isShown()) {
            out.add((EditText) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

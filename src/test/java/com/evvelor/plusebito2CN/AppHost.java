package com.evvelor.plusebito2CN;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.activity.MainActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.device.Oximeter;
import standin.server.CloudServer;
import standin.start.Clock;
import standin.start.Screen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The phone around the app in the tests: permissions, location, the oximeter, time passing. */
public final class AppHost {
    public static final String ADDRESS = "C0:11:22:33:44:55";
    public static final long DAY = 24L * 3600 * 1000;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone grants the app's permissions and has location on. */
    public static void phoneReady() {
        Clock.sync();
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** An oximeter advertising with three recordings (two nights and a workout). */
    public static Oximeter oximeter() {
        Oximeter o = recorded();
        install(o);
        return o;
    }

    private static final List<Oximeter> installed = new ArrayList<>();
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    public static void install(Oximeter o) {
        o.install();
        installed.add(o);
    }

    /** Starts an activity as Android would; reset() ends it as Android ends a finished one. */
    public static <T extends android.app.Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        return controller;
    }

    /** An oximeter with three recordings that is not switched on. */
    public static Oximeter recorded() {
        Oximeter o = new Oximeter(app().getString(R.string.bluetooth_name_snoreo2) + " 0001", ADDRESS);
        long now = System.currentTimeMillis();
        o.record(new Date(now - 3 * DAY), 1900, 0, 96, 62);
        o.record(new Date(now - 2 * DAY), 2000, 0, 95, 60);
        o.record(new Date(now - DAY), 600, 1, 97, 90);
        return o;
    }

    /** Stores the oximeter and its recordings as a download would, and makes it the current one. */
    public static O2Device stored(Oximeter o) throws DbException {
        O2Device device = O2Device.decodeO2Device(o.info(), o.name);
        db().saveOrUpdate(device);
        for (Map.Entry<String, byte[]> f : o.files.entrySet()) {
            if (db().selector(SleepData.class).where("mFileName", "=", f.getKey()).findFirst() == null) {
                db().save(new SleepData(o.sn, f.getKey(), f.getValue(), false));
            }
        }
        PreferenceUtils.savePreferences(app(), "current_device_SN", o.sn);
        return device;
    }

    /**
     * Connects through the app's own start (scan dialog, a tap, info, clock, downloading what is
     * not stored yet) to the oximeter, and opens the detail screen the start leads to.
     */
    public static ActivityController<DetailActivity> connectedDetail(final Oximeter oximeter) throws Exception {
        phoneReady();
        install(oximeter);
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        waitFor("the scan list", () -> shows(oximeter.name), 10000);
        click(oximeter.name);
        final Intent[] detail = new Intent[1];
        waitFor("DetailActivity", () -> {
            Intent next = nextStarted();
            if (next != null && DetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                detail[0] = next;
            }
            return detail[0] != null;
        }, 30000);
        main.pause().stop().destroy();
        launched.remove(main);
        ActivityController<DetailActivity> controller = launch(DetailActivity.class, detail[0]);
        run(300);
        return controller;
    }

    /** Starts the app with Bluetooth off and takes its Offline way to the detail screen. */
    public static ActivityController<DetailActivity> offlineDetail() {
        phoneReady();
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        waitFor("the Bluetooth dialog", () -> shows(app().getString(R.string.turn_on_bt)), 10000);
        click(app().getString(R.string.offline));
        Intent next = nextStarted();
        main.pause().stop().destroy();
        launched.remove(main);
        ActivityController<DetailActivity> controller = launch(DetailActivity.class, next);
        run(300);
        return controller;
    }

    public static DbManager db() {
        return x.getDb(((BleApplication) app()).getDaoConfig());
    }

    /** Lets the app run (main looper and its threads) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what + "; screen shows " + Screen.texts());
                }
                Clock.step();
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Lets the app run for a while. */
    public static void run(long ms) {
        Clock.run(ms);
    }

    /** Does the system's part for a service the app started: creates it and hands it the intent. */
    public static void startService(Class<? extends android.app.Service> cls, Intent intent) {
        org.robolectric.Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void assertShows(String text) {
        org.junit.Assert.assertTrue(text + " not in " + Screen.texts(), shows(text));
    }

    /** Whether a shown window holds this text. */
    public static boolean shows(String text) {
        return Screen.texts().contains(text);
    }

    /** Clicks the shown view whose text is this. */
    public static void click(String text) {
        for (View root : Screen.windows()) {
            View v = find(root, text);
            if (v != null) {
                View row = v;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (!v.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                return;
            }
        }
        fail("no " + text + " on screen: " + Screen.texts());
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final List<Posted> listening = new ArrayList<>();

    /** Records what the app posts on its event bus from the moment it is made. */
    public static final class Posted {
        private final List<Object> events = java.util.Collections.synchronizedList(new ArrayList<>());

        public Posted() {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
            listening.add(this);
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }

        public long count(java.util.function.Predicate<Object> which) {
            synchronized (events) {
                return events.stream().filter(which).count();
            }
        }
    }

    /** Clears the app's static state between tests (the process would be new). */
    public static void reset() {
        for (Posted p : listening) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(p);
        }
        listening.clear();
        // the devices go away and the screens end, so nothing of this test talks to the next one
        for (Oximeter o : installed) {
            o.powerOff();
        }
        installed.clear();
        run(100);
        for (int i = launched.size() - 1; i >= 0; i--) {
            try {
                launched.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended by the app
            }
        }
        launched.clear();
        run(100);
        // a new process would start without the last device posted
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        try {
            CloudServer.clear();
            db().dropDb();
            db().close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Constant.destroyVail();
        Constant.uploading = 0;
        Constant.serverBean = null;
    }
}

/*
 * Drives the account and profile screens under Robolectric against CloudServer, and checks what
 * ends up in the app's preferences and in the server's patient records. AboutFragment is hosted in
 * a bare FragmentActivity and its rows are clicked. opened launches the activity each row started
 * from the recorded intent. Each editor is filled in and closed with a back key press, after which
 * the test waits until the server or the preferences show the change. loggedIn prepares a server,
 * a stored current device and login preferences.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.fragment.AboutFragment;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudServer;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Account and profile (AboutFragment, from another version, hosted as it is). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void tearDown() {
        // Resets static app state, the server, the database and launched screens, so no test sees
        // another's data.
        reset();
    }

    private static AboutFragment about() {
        FragmentActivity host = launch(FragmentActivity.class, null).get();
        AboutFragment about = new AboutFragment();
        // commitNow adds the fragment synchronously, so getView is non-null right after. run then
        // lets its start-up work finish.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        run(200);
        return about;
    }

    private static <T extends android.app.Activity> T opened(Class<T> cls) {
        Intent intent = nextStarted();
        // Fails unless the last click started exactly this activity. The activity is started
        // through launch, so reset ends it later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent).get();
    }

    private static void back(android.app.Activity activity) {
        // Sends the key event straight to onKeyDown, which is where the editors react to back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static LoginActivity login(String email, String password) {
        about().getView().findViewById(R.id.rl_my_account).performClick();
        LoginActivity login = opened(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        run(200);
        // Logging in opens a privacy dialog. Its agree button stays disabled until both check
        // boxes are ticked, and the login request proceeds only after agree.
        View privacy = login.getSupportFragmentManager().findFragmentByTag("Privacy Dialog").getView();
        assertFalse(privacy.findViewById(R.id.action_agree).isEnabled());
        ((CheckBox) privacy.findViewById(R.id.check_1)).setChecked(true);
        ((CheckBox) privacy.findViewById(R.id.check_2)).setChecked(true);
        privacy.findViewById(R.id.action_agree).performClick();
        return login;
    }

    @Test
    public void loginWithConsentWrongPasswordThenRightOne() throws Exception {
        CloudServer.start();
        LoginActivity wrong = login("ada@example.org", "babbage");
        // A wrong password shows the login_failed toast and must leave no email stored.
        waitFor("the refusal", () -> app().getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(null, PreferenceUtils.readStrPreferences(app(), "email"));
        wrong.finish();

        LoginActivity bad = login("not an address", "lovelace1815");
        // An email that is not an address is rejected on the field itself.
        assertNotNull(((EditText) bad.findViewById(R.id.input_email)).getError());
        bad.finish();

        final LoginActivity right = login("ada@example.org", "lovelace1815");
        // A successful login finishes the activity and stores the email and the server's user id
        // 101.
        waitFor("the login", () -> right.isFinishing(), 10000);
        assertEquals("ada@example.org", PreferenceUtils.readStrPreferences(app(), "email"));
        assertEquals(101, PreferenceUtils.readIntPreferences(app(), "user_id"));
    }

    /** Logged in with a current device, as the app is after a login and a connection. */
    private static CloudServer loggedIn() throws Exception {
        CloudServer server = CloudServer.start();
        // The device is stored before offlineDetail, so the offline start finds a current device
        // serial.
        stored(recorded());
        offlineDetail();
        PreferenceUtils.savePreferences(app(), "email", "ada@example.org");
        PreferenceUtils.savePreferences(app(), "password", "lovelace1815");
        PreferenceUtils.savePreferences(app(), "user_id", 101);
        return server;
    }

    private static void medicalId(String id) {
        about().getView().findViewById(R.id.rl_medical_ID).performClick();
        final MedicalIDActivity activity = opened(MedicalIDActivity.class);
        ((EditText) activity.findViewById(R.id.et_medical_ID)).setText(id);
        // Leaving the screen is what triggers the patient search or creation, so the test waits
        // for the screen to finish.
        back(activity);
        waitFor("the medical ID screen to close", () -> activity.isFinishing(), 10000);
    }

    @Test
    public void medicalIdCreatesAnUnknownPatientAndLoadsAKnownOne() throws Exception {
        CloudServer server = loggedIn();
        medicalId("MRN-7");
        // An unknown medical ID makes the server create a patient, and the new patient id P1000 is
        // stored.
        assertTrue(server.patients.containsKey("MRN-7"));
        assertEquals("P1000", PreferenceUtils.readStrPreferences(app(), "patientId"));

        server.patients.put("MRN-8", new JSONObject("{\"resourceType\":\"Patient\",\"user_id\":101,"
                + "\"identifier\":{\"system\":\"x\",\"sn\":\"SN1\",\"medical_id\":\"MRN-8\"},\"name\":\"Grace\","
                + "\"gender\":\"Female\",\"birthDate\":\"1906-12-09\",\"height\":\"168cm\",\"weight\":\"60kg\","
                + "\"step_size\":\"--\",\"patient_id\":\"P2000\"}"));
        // A known ID loads the server's record. The unit suffix is stripped from height, 168cm
        // becoming 168, and the birth year is taken from birthDate.
        medicalId("MRN-8");
        assertEquals("Grace", PreferenceUtils.readStrPreferences(app(), "name"));
        assertEquals("168", PreferenceUtils.readStrPreferences(app(), "height"));
        assertEquals("1906", PreferenceUtils.readStrPreferences(app(), "year"));

        // a refused search keeps the stored profile
        PreferenceUtils.savePreferences(app(), "password", "outdated");
        // The wrong password makes the server refuse this search.
        medicalId("MRN-9");
        assertEquals("Grace", PreferenceUtils.readStrPreferences(app(), "name"));
        assertEquals("MRN-8", PreferenceUtils.readStrPreferences(app(), "medicalId"));
    }

    /** Drags a wheel showing `visible` items by whole items (positive: towards later items). */
    private static void turn(WheelPicker wheel, int visible, int items) {
        // Dragging upward by whole item heights moves the wheel forward. For example, a 500 px
        // wheel showing 10 items has 50 px items, so turning 3 items drags 150 px.
        float itemHeight = wheel.getHeight() / (float) visible;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - items * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - items * itemHeight, 0));
    }

    /**
     * The patient created by the first medicalId call, which the profile tests edit.
     */
    private static JSONObject patient(CloudServer server) {
        return server.patients.get("MRN-7");
    }

    @Test
    public void profileEditorsChangeTheStoredPatient() throws Exception {
        final CloudServer server = loggedIn();
        medicalId("MRN-7");

        about().getView().findViewById(R.id.rl_name).performClick();
        final NameActivity name = opened(NameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("Ada");
        back(name);
        // The first wait checks the server record, the second that the app read the new name back
        // into preferences.
        waitFor("the name stored", () -> "Ada".equals(patient(server).optString("name")), 10000);
        waitFor("the name read back", () -> "Ada".equals(PreferenceUtils.readStrPreferences(app(), "name")), 10000);

        about().getView().findViewById(R.id.rl_sex).performClick();
        final SexActivity sex = opened(SexActivity.class);
        WheelPicker sexWheel = sex.findViewById(R.id.wheel_sex);
        // With two visible items, one step moves from the first entry to the second, which the
        // test expects to be female.
        turn(sexWheel, 2, 1);
        back(sex);
        waitFor("the sex stored", () -> app().getString(R.string.female).equals(patient(server).optString("gender")), 10000);

        about().getView().findViewById(R.id.rl_height).performClick();
        final HeightActivity height = opened(HeightActivity.class);
        WheelPicker heightWheel = height.findViewById(R.id.wheel_height_left);
        turn(heightWheel, 10, 3);
        back(height);
        // Three steps from the start of the height wheel give 3, which is stored as 3cm on the
        // server and as 3 in preferences.
        waitFor("the height stored", () -> "3cm".equals(patient(server).optString("height")), 10000);
        assertEquals("3", PreferenceUtils.readStrPreferences(app(), "height"));

        about().getView().findViewById(R.id.rl_weight).performClick();
        final WeightActivity weight = opened(WeightActivity.class);
        ((EditText) weight.findViewById(R.id.et_weight)).setText("61");
        back(weight);
        waitFor("the weight stored", () -> patient(server).optString("weight").startsWith("61"), 10000);

        about().getView().findViewById(R.id.rl_birthday).performClick();
        final BirthdayActivity birthday = opened(BirthdayActivity.class);
        com.aigestudio.wheelpicker.widgets.WheelDatePicker date = birthday.findViewById(R.id.wheel_birthday);
        // Child 4 of the date picker is the day wheel.
        WheelPicker day = (WheelPicker) date.getChildAt(4);
        int before = date.getCurrentDay();
        // The drag direction keeps the day inside the month. A day below 20 moves to at most 21,
        // and a day of 20 or more moves to at least 18, so 25 becomes 23.
        turn(day, 5, before < 20 ? 2 : -2);
        // The expected date is read back from the picker after the drag, so the test does not
        // depend on today's date.
        final String expected = String.format(java.util.Locale.US, "%04d-%02d-%02d", date.getCurrentYear(), date.getCurrentMonth(), date.getCurrentDay());
        back(birthday);
        waitFor("the birthday stored", () -> expected.equals(patient(server).optString("birthDate")), 10000);
    }

    @Test
    public void autoSyncSwitchAndSignOut() throws Exception {
        loggedIn();
        AboutFragment about = about();
        Switch autoSync = about.getView().findViewById(R.id.st_auto_sync);
        // Each toggle must be written to the auto_sync preference at once, checked both ways.
        autoSync.setChecked(!autoSync.isChecked());
        assertEquals(autoSync.isChecked(), PreferenceUtils.readBoolPreferences(app(), "auto_sync"));
        autoSync.setChecked(!autoSync.isChecked());
        assertEquals(autoSync.isChecked(), PreferenceUtils.readBoolPreferences(app(), "auto_sync"));

        about.getView().findViewById(R.id.rl_my_account).performClick();
        LoginActivity login = opened(LoginActivity.class);
        View signOut = login.findViewById(R.id.btn_sign_out);
        // With login preferences present, the account screen offers sign-out, and signing out
        // clears the stored email and password.
        assertTrue(signOut.isShown());
        signOut.performClick();
        assertEquals(null, PreferenceUtils.readStrPreferences(app(), "email"));
        assertEquals(null, PreferenceUtils.readStrPreferences(app(), "password"));
    }
}

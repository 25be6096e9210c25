/*
 * Robolectric tests of cloud upload. Each test stores an oximeter's recordings in the local
 * database and may sign in through saved preferences. It then starts an upload with the sync
 * button or a connectivity broadcast. Results are checked against the CloudServer's observations,
 * patients and request log, and against the mIsUploaded column of SleepData rows.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import standin.device.Oximeter;
import standin.server.CloudServer;

import static com.evvelor.plusebito2CN.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {

    @After
    public void tearDown() {
        reset();
    }

    /**
     * Starts the server, stores the recordings, opens the detail screen offline and saves the
     * credential, user_id and medicalId preferences. The server must be up before anything
     * uploads. The medicalId value is the patient key that the first test looks for.
     */
    private static CloudServer signedInWithPatient(Oximeter oximeter) throws Exception {
        CloudServer server = CloudServer.start();
        stored(oximeter);
        offlineDetail();
        PreferenceUtils.savePreferences(app(), "email", "alan@example.org");
        PreferenceUtils.savePreferences(app(), "password", "enigma1912");
        PreferenceUtils.savePreferences(app(), "user_id", 102);
        PreferenceUtils.savePreferences(app(), "medicalId", "MRN-42");
        return server;
    }

    /**
     * Counts only the log entries that equal "POST /observation" exactly, so every other request
     * is ignored.
     */
    private static long posts(CloudServer server) {
        return server.requests.stream().filter("POST /observation"::equals).count();
    }

    @Test
    public void manualSyncUploadsEachRecordingOnce() throws Exception {
        final Oximeter oximeter = recorded();
        final CloudServer server = signedInWithPatient(oximeter);
        PreferenceUtils.savePreferences(app(), "name", "Alan \"Al\" Turing");
        CloudActivity cloud = launch(CloudActivity.class, new Intent(app(), CloudActivity.class)).get();
        cloud.findViewById(R.id.bt_manual_sync).performClick();
        // The three observations match the three stored rows that the next wait expects to be
        // marked uploaded.
        waitFor("three observations", () -> server.observations.size() == 3, 15000);
        waitFor("the rows marked", () -> db().selector(SleepData.class).where("mIsUploaded", "=", true).count() == 3, 5000);
        assertTrue(server.patients.containsKey("MRN-42"));
        // Checks that the quotation marks in the saved name survive JSON encoding into
        // subject.display.
        assertEquals("Alan \"Al\" Turing", server.observations.values().iterator().next().getJSONObject("subject").getString("display"));
        // The second click happens only after Constant.uploading reaches 2, so it starts from a
        // finished sync.
        waitFor("the uploaded icon", () -> Constant.uploading == 2, 5000);

        // Every row is already marked uploaded, so a second sync must post nothing and the POST
        // count stays at 3.
        cloud.findViewById(R.id.bt_manual_sync).performClick();
        run(1500);
        assertEquals(3, posts(server));
    }

    @Test
    public void networkComingBackStartsAnAutoUpload() throws Exception {
        final Oximeter oximeter = recorded();
        final CloudServer server = signedInWithPatient(oximeter);
        // Auto sync is enabled before the CONNECTIVITY_ACTION broadcast that this test expects to
        // start the upload.
        PreferenceUtils.savePreferences(app(), "auto_sync", true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the auto upload", () -> server.observations.size() == 3, 15000);
        waitFor("the rows marked", () -> db().selector(SleepData.class).where("mIsUploaded", "=", true).count() == 3, 5000);

        // A new recording an hour in the past gets its own row, so the next broadcast should add
        // exactly one upload: 3 + 1 = 4 observations and 4 POSTs.
        String fileName = oximeter.record(new Date(System.currentTimeMillis() - 3600_000L), 1900, 0, 94, 61);
        db().save(new SleepData(oximeter.sn, fileName, oximeter.files.get(fileName), false));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the new recording", () -> server.observations.size() == 4, 15000);
        run(500);
        // The request log is the failure message, so any re-upload of the first three rows shows
        // up in it.
        assertEquals(server.requests.toString(), 4, posts(server));
    }

    @Test
    public void syncWithoutAnAccountSendsNothing() throws Exception {
        // No credentials are saved here, unlike in signedInWithPatient, so a sync must neither
        // post observations nor create a patient.
        CloudServer server = CloudServer.start();
        stored(recorded());
        offlineDetail();
        CloudActivity cloud = launch(CloudActivity.class, new Intent(app(), CloudActivity.class)).get();
        cloud.findViewById(R.id.bt_manual_sync).performClick();
        run(1000);
        assertEquals(0, posts(server));
        assertTrue(server.patients.isEmpty());
    }
}

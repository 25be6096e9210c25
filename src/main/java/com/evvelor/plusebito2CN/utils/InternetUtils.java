/*
 * Moves the patient profile between server JSON and SharedPreferences, and builds the Basic
 * authorization header and an SSL context for HTTPS connections. savePatientResource and
 * savePatientId write profile keys that patientToString later reads back to build the outgoing
 * JSON, with "--" standing in for missing fields. Height is stored without its unit, and the unit
 * is appended again when serialising.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.Patient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetUtils {

    /**
     * Joins the stored email and password as "email:password" and Base64-encodes them as the HTTP
     * Basic scheme requires. NO_WRAP stops the encoder from adding a line break, which would
     * corrupt a header value.
     */
    public static String makeAuthorization(Context mContext) {
        String userName = PreferenceUtils.readStrPreferences(mContext, "email");
        String password = PreferenceUtils.readStrPreferences(mContext, "password");
        byte[] psw = String.format("%s:%s", userName, password).getBytes();

        return String.format("Basic %s", Base64.encodeToString(psw, Base64.NO_WRAP));
    }

    /**
     * Parses the JSON with Gson into a Patient and copies its fields into preferences. A birthday
     * that cannot be parsed is still saved as text, but year, month and day are then left as they
     * were.
     */
    public static void savePatientResource(JSONObject jsonObject, Context mContext) {
        String jsonString = jsonObject.toString();

        Gson gson = new Gson();
        Patient myPatient = gson.fromJson(jsonString, Patient.class);

        PreferenceUtils.savePreferences(mContext, "user_id", myPatient.getUser_id());
        PreferenceUtils.savePreferences(mContext, "medicalId", myPatient.getIdentifier().getMedicalId());
        PreferenceUtils.savePreferences(mContext, "name", myPatient.getName());
        PreferenceUtils.savePreferences(mContext, "gender", myPatient.getGender());
        PreferenceUtils.savePreferences(mContext, "birthday", myPatient.getBirthDate());

        if (!myPatient.getBirthDate().equals("")) {
            try {
                Date myBirthday = Constant.SDF.parse(myPatient.getBirthDate());
                PreferenceUtils.savePreferences(mContext, "year", Constant.SDF_Y.format(myBirthday));
                PreferenceUtils.savePreferences(mContext, "month", Constant.SDF_M.format(myBirthday));
                PreferenceUtils.savePreferences(mContext, "day", Constant.SDF_D.format(myBirthday));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String height = myPatient.getHeight();
        // Any height other than the placeholder string loses its last two characters, so "170cm"
        // becomes "170", and patientToString appends the cm string back. A height shorter than two
        // characters makes substring throw.
        if (!height.equals(mContext.getResources().getString(R.string.useless_val))) {
            PreferenceUtils.savePreferences(mContext, "height", height.substring(0, height.length() - 2));
        } else {
            PreferenceUtils.savePreferences(mContext, "height", height);
        }
        PreferenceUtils.savePreferences(mContext, "weight", myPatient.getWeight());
        PreferenceUtils.savePreferences(mContext, "stepSize", myPatient.getStepSize());
    }

    /**
     * Every missing string preference becomes "--" except birthDate, which becomes an empty
     * string. stepSize is always sent as "--", and user_id comes from the int preference.
     */
    public static String patientToString(Context mContext) {
        String resourceType = "Patient";
        int user_id = PreferenceUtils.readIntPreferences(mContext, "user_id");
        String medicalId;
        if (PreferenceUtils.readStrPreferences(mContext, "medicalId") == null) {
            medicalId = "--";
        } else {
            medicalId = PreferenceUtils.readStrPreferences(mContext, "medicalId");
        }
        String name;
        if (PreferenceUtils.readStrPreferences(mContext, "name") == null) {
            name = "--";
        } else {
            name = PreferenceUtils.readStrPreferences(mContext, "name");
        }
        String gender;
        if (PreferenceUtils.readStrPreferences(mContext, "gender") == null) {
            gender = "--";
        } else {
            gender = PreferenceUtils.readStrPreferences(mContext, "gender");
        }
        String birthDate;
        if (PreferenceUtils.readStrPreferences(mContext, "birthday") == null) {
            birthDate = "";
        } else {
            birthDate = PreferenceUtils.readStrPreferences(mContext, "birthday");
        }
        String height;
        if (PreferenceUtils.readStrPreferences(mContext, "height") == null) {
            height = "--";
        } else {
            // Adds back the unit that savePatientResource removed.
            height = PreferenceUtils.readStrPreferences(mContext, "height") + mContext.getResources().getString(R.string.cm);
        }
        String weight;
        if (PreferenceUtils.readStrPreferences(mContext, "weight") == null) {
            weight = "--";
        } else {
            weight = PreferenceUtils.readStrPreferences(mContext, "weight");
        }

        String stepSize = "--";

        Patient.IdentifierBean identifier = new Patient.IdentifierBean("https://records.example", Constant.sO2Device.getSN(), medicalId);
        Patient patient = new Patient(resourceType, user_id, new Patient.IdentifierBean("https://records.example", Constant.sO2Device.getSN()
                , medicalId), name, gender, birthDate, height, weight, stepSize);

        // Gson serialises the Patient's fields into the JSON string returned to the caller.
        Gson gson = new Gson();
        String jsonString = gson.toJson(patient);
        SuperLogUtils.d(jsonString);
        return jsonString;
    }

    /**
     * Reads all three keys before writing any, so a missing or mistyped key raises JSONException
     * and nothing is saved. The error is only logged.
     */
    public static void savePatientId(JSONObject jsonObject, Context mContext) {
        SuperLogUtils.d("savePatientId: " + jsonObject.toString());
        try {
            String patientId = jsonObject.getString("patient_id");
            int user_id = jsonObject.getInt("user_id");
            String medicalId = jsonObject.getString("medical_id");
            PreferenceUtils.savePreferences(mContext, "patientId", patientId);
            PreferenceUtils.savePreferences(mContext, "user_id", user_id);
            PreferenceUtils.savePreferences(mContext, "medicalId", medicalId);
        } catch (JSONException e) {
            SuperLogUtils.d("InternetUtils savePatientId  JSONException: " + e.getMessage());
        }
    }

    /**
     * Builds a TLS context whose trust manager trusts only certificates that chain to the one
     * certificate read from the app's assets. Any exception along the way is printed and null is
     * returned, so callers must check for null before using the result.
     */
    public static SSLContext getSSLContext(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("");
            InputStream cert = context.getAssets().open("");
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(cert);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The asset stream is closed in finally so it is released whether or not
                    // parsing succeeded.
                    cert.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store, so the bundled certificate becomes its
            // only entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance
                    (algorithm);
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so the context offers no client certificate.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            return sslContext;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

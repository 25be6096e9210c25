/*
 * Lets the user edit their weight and upload it as part of a patient record when leaving the
 * screen. On start it fills the edit box from the saved "weight" preference without its
 * two-character suffix. Both the back key and the back container lead to finishActivity. If the
 * entry is non-empty and differs from the saved value, finishActivity POSTs a patient JSON built
 * by patientToString, then GETs the patient by medical id and saves the result. The activity
 * finishes only when that chain ends or the POST fails. Otherwise it finishes at once.
 */
package com.evvelor.plusebito2CN.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.Patient;
import com.evvelor.plusebito2CN.utils.InternetUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WeightActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.lin_weight_back)
    LinearLayout lin_weight_back;
    @BindView(R.id.et_weight)
    EditText mEditText;
    /**
     * Progress dialog created in finishActivity and dismissed by the network callbacks before the
     * activity finishes.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initViews();
    }

    private void initViews() {
        // A missing preference or the "--" placeholder leaves the box empty. Otherwise the last
        // two characters are cut off, so a saved "70kg" shows as "70".
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "weight") != null && !PreferenceUtils.readStrPreferences(getApplicationContext(), "weight").equals("--")) {
            String weight = PreferenceUtils.readStrPreferences(getApplicationContext(), "weight");
            mEditText.setText(weight.substring(0, weight.length() - 2));
        }
        lin_weight_back.setOnClickListener(this);
        // Selects the whole value on focus so typing replaces the old weight.
        mEditText.setSelectAllOnFocus(true);
    }

    /**
     * Decides whether closing needs an upload. It compares the entry plus the kg string resource
     * with the saved weight, or with "kg" when nothing is saved. An empty entry, or one that
     * matches the saved weight, finishes without any request.
     */
    private void finishActivity() {
        final String weight = mEditText.getText().toString();
        // With "70" entered and "70kg" saved, the strings match and the else branch finishes
        // immediately. With "72" entered, a request is sent.
        if (!weight.equals("") && !(weight + getResources().getString(R.string.kg)).equals(PreferenceUtils.readStrPreferences(getApplicationContext(), "weight") == null ? "kg" : PreferenceUtils.readStrPreferences(getApplicationContext(), "weight"))) {
            dialog = new SweetAlertDialog(WeightActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText(getResources().getString(R.string.loading));
            dialog.show();
            RequestParams params = new RequestParams("https://records.example/patient");
            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
            params.addHeader("Content-Type", "application/json+fhir");
            params.setAsJsonContent(true);

            params.setBodyContent(patientToString(weight));
            // Connect timeout of 60000 ms, that is one minute.
            params.setConnectTimeout(1000 * 60);
            x.http().post(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Stores the patient id from the POST reply, then fetches the full patient
                    // resource using the saved medicalId.
                    InternetUtils.savePatientId(result, getApplicationContext());
                    RequestParams params = new RequestParams("https://records.example/patient/search/" + PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId"));
                    params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
                    params.setConnectTimeout(1000 * 60);
                    x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            SuperLogUtils.d("JSONObject:==" + result.toString());
                            InternetUtils.savePatientResource(result, getApplicationContext());
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            SuperLogUtils.d("onError--- x.http()");
                            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            cex.printStackTrace();
                        }

                        // This inner onFinished is the normal exit after a successful POST. It
                        // runs whether the search succeeded or failed, so the dialog is dismissed
                        // and the screen closed either way.
                        @Override
                        public void onFinished() {
                            dialog.dismiss();
                            WeightActivity.this.finish();
                        }
                    });
                }

                // A failed POST shows a network error, then dismisses the dialog and closes the
                // screen here, because the outer onFinished does nothing.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SuperLogUtils.d("onError---");
                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    WeightActivity.this.finish();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    cex.printStackTrace();
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            WeightActivity.this.finish();
        }
    }

    /**
     * Builds the Gson JSON of a Patient from saved preferences plus the entered weight. A missing
     * medicalId, gender, height or name becomes "--", and a missing birthday becomes "0000-00-00".
     */
    private String patientToString(String weight) {
        String resourceType = "Patient";
        int user_id = PreferenceUtils.readIntPreferences(getApplicationContext(), "user_id");
        String medicalId = PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId");
        String gender = PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "gender");
        String birthDate = PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday") == null ? "0000-00-00" : PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday");
        // The cm string resource is appended only when a height is saved, so a missing height
        // stays a bare "--".
        String height = PreferenceUtils.readStrPreferences(getApplicationContext(), "height") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "height") + getApplicationContext().getResources().getString(R.string.cm);
        String name = PreferenceUtils.readStrPreferences(getApplicationContext(), "name") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "name");
        String step_size = "--";

        // The identifier combines the records base URL, the serial number of the current device
        // from Constant, and the medical id.
        Patient.IdentifierBean identifierBean = new Patient.IdentifierBean("https://records.example", Constant.sO2Device.getSN(), medicalId);
        // The weight is sent with a literal "kg" suffix, for example "72" becomes "72kg".
        // step_size is always "--".
        Patient patient = new Patient(resourceType, user_id, identifierBean, name, gender, birthDate, height, weight + "kg", step_size);
        Gson gson = new Gson();
        String jsonPatient = gson.toJson(patient);
        SuperLogUtils.d("jsonPatient---" + jsonPatient);
        return jsonPatient;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActivity instead of super.onKeyDown, so leaving the
        // screen follows the upload path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_weight_back:
                finishActivity();
                break;
        }
    }
}

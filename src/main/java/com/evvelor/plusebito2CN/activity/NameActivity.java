/*
 * Lets the user edit the stored name and, on leaving the screen, uploads it as part of a new
 * Patient record. The back button and the Back key both run finishActivity, which closes at once
 * for an empty or unchanged name. Otherwise it posts a Patient built from the typed name and the
 * stored profile, and hands the reply to InternetUtils.savePatientId. It then fetches the patient
 * by the stored medical ID and passes that reply to InternetUtils.savePatientResource. The
 * progress dialog in the dialog field is closed and the screen finished only after that second
 * request ends, or after the first one fails.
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

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NameActivity extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.lin_name_back)
    LinearLayout lin_name_back;


    @BindView(R.id.et_name)
    EditText mEditText;
    private SweetAlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initListener();
    }

    private void initListener() {
        // Prefills from the "name" preference; when it is missing, the box is left as the layout
        // sets it.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "name") != null) {
            mEditText.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "name"));
        }
        lin_name_back.setOnClickListener(this);
        // Selecting all text on focus makes typing replace the old name.
        mEditText.setSelectAllOnFocus(true);
    }

    private void finishActivity() {
        final String name = mEditText.getText().toString();
        // A missing stored name counts as "". Typing "Ann" over a stored "Ann" closes without a
        // request, while "Ann" over nothing starts the upload.
        if (!name.equals("") && !name.equals(PreferenceUtils.readStrPreferences(getApplicationContext(), "name") == null ? "" : PreferenceUtils.readStrPreferences(getApplicationContext(), "name"))) {
            // Stored in the field so the nested callbacks can dismiss it after this method has
            // returned.
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText(getResources().getString(R.string.loading));
            dialog.show();

            RequestParams params = new RequestParams("https://cloud.vendor.example"+"/patient");
            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
            params.addHeader("Content-Type", "application/json+fhir");
            params.setAsJsonContent(true);
            // The typed name, not the stored one, goes into the posted body; the other fields come
            // from preferences.
            params.setBodyContent(patientToString(name));
            params.setConnectTimeout(60000);
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(org.json.JSONObject result) {
                    // The search below starts only after the create succeeds, so it runs after
                    // savePatientId has received the reply.
                    InternetUtils.savePatientId(result,getApplicationContext());
                    // The medical ID for the search is read from preferences at this point.
                    RequestParams params = new RequestParams("https://cloud.vendor.example"+"/patient/search/" + PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId"));
                    params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
                    params.setConnectTimeout(60000);
                    x.http().get(params, new org.xutils.common.Callback.CommonCallback<org.json.JSONObject>() {
                        @Override
                        public void onSuccess(org.json.JSONObject result) {
                            SuperLogUtils.d(result.toString());
                            InternetUtils.savePatientResource(result,getApplicationContext());
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }


                        @Override
                        public void onCancelled(CancelledException cex) {
                            cex.printStackTrace();
                        }

                        @Override
                        public void onFinished() {
                            // Closing is tied to the end of the search, so the screen finishes
                            // after either its success or its failure.
                            dialog.dismiss();
                            finish();
                        }
                    });
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed create skips the search and closes right away; no save call runs on
                    // this path.
                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    finish();
                }


                @Override
                public void onCancelled(CancelledException cex) {
                    cex.printStackTrace();
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            finish();
        }
    }
    /**
     * Builds the JSON body from the given name and stored profile. A missing medical ID, gender,
     * height or weight becomes "--", a missing birthday becomes "0000-00-00", and the last
     * constructor argument is always "--".
     */
    private String patientToString(String name) {
        String resourceType = "Patient";
        int id = PreferenceUtils.readIntPreferences(getApplicationContext(), "user_id");
        String medicalId = PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId");
        String gender = PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "gender");
        String birthday = PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday") == null ? "0000-00-00" : PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday");
        // A stored "170" is sent as "170" plus the R.string.cm text; a missing height stays a bare
        // "--".
        String height = PreferenceUtils.readStrPreferences(getApplicationContext(), "height") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "height") + getApplicationContext().getResources().getString(R.string.cm);
        String weight = PreferenceUtils.readStrPreferences(getApplicationContext(), "weight") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "weight");
        String stepSize = "--";
        Patient.IdentifierBean i = new Patient.IdentifierBean("https://cloud.vendor.example", Constant.sO2Device.getSN(), medicalId);
        Patient patient = new Patient(resourceType, id, new Patient.IdentifierBean("https://cloud.vendor.example", Constant.sO2Device.getSN(), medicalId), name, gender, birthday, height, weight, stepSize);
        Gson gson = new Gson();
        String jsonPatient = gson.toJson(patient);
        SuperLogUtils.d(jsonPatient);
        return jsonPatient;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed on to super, so the default handling does not close the screen before
        // the upload finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_name_back:
                finishActivity();
                break;
        }
    }

}

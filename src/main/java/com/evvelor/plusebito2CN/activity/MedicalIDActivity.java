/*
 * Lets the user edit the stored medical ID and, on leaving the screen, syncs it with the patient
 * service. The edit box is prefilled from the "medicalId" preference. The on-screen back button
 * and the hardware Back key both go through finishActivity, which closes at once when the text is
 * empty or unchanged. Otherwise it searches the service for the ID. A found record goes to
 * InternetUtils.savePatientResource, while an "error" status wipes the local profile preferences
 * and posts a new Patient built from what remains. A progress dialog stays up until the chosen
 * branch ends, and only then is the activity finished.
 */
package com.evvelor.plusebito2CN.activity;

import android.net.Uri;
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

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MedicalIDActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.lin_medical_ID_back)
    LinearLayout lin_medical_ID_back;


    /**
     * Holds the medical ID being edited; its text is read only when the screen is left, in
     * finishActivity.
     */
    @BindView(R.id.et_medical_ID)
    EditText mEditText;
    private SweetAlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_id);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initListener();
    }

    /**
     * Prefills the edit box and wires the back button; this must run after ButterKnife.bind, since
     * both views are null before binding.
     */
    private void initListener() {
        // With no stored ID the box is left as the layout sets it.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") != null) {
            mEditText.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId"));
        }
        lin_medical_ID_back.setOnClickListener(this);
        // Focusing the box selects its whole text, so typing replaces the old ID instead of
        // appending to it.
        mEditText.setSelectAllOnFocus(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super.onKeyDown, so the default back handling does not close the
        // screen; finishActivity decides when finish() runs, which may be after network replies
        // arrive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen, first syncing the ID with the service when it changed. The success, error
     * and JSON-failure paths each dismiss the dialog and then call finish().
     */
    private void finishActivity() {
        final String medicalId = mEditText.getText().toString();
        // A sync runs only for a non-empty ID that differs from the stored one, with a missing
        // preference treated as "". Example: stored "A12" and typed "A12" closes at once; typed
        // "B34" starts a search; nothing stored and typed "" closes at once.
        if (!medicalId.equals("") && !medicalId.equals(PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") == null ? "" : PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId"))) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText(getResources().getString(R.string.loading));
            dialog.show();

            // Uri.encode keeps characters such as spaces or slashes in the ID from changing the
            // path of the search URL.
            RequestParams params = new RequestParams("https://cloud.vendor.example"+"/patient/search/" + Uri.encode(medicalId));
            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
            // Connect timeout in milliseconds, i.e. 60 seconds.
            params.setConnectTimeout(60000);
            x.http().get(params, new org.xutils.common.Callback.CommonCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(final org.json.JSONObject result) {
                    SuperLogUtils.d("outside -- onSuccess:" + result.toString());
                    try {
                        // No patient found for this ID: clear local data and create a new patient
                        if (result.getString("status").equals("error")) {
                            // Wiping first means patientToString below finds no stored name,
                            // gender, birthday, height or weight. The new patient is therefore
                            // posted with "--" for those and "0000-00-00" for the birthday, plus
                            // the typed ID.
                            cleanBaseInfo();
                            RequestParams params = new RequestParams("https://cloud.vendor.example"+"/patient");
                            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
                            params.addHeader("Content-Type", "application/json+fhir");
                            params.setAsJsonContent(true);
                            // medicalId is the final local copy of the typed text, captured before
                            // any request, so later edits of the box do not change the posted
                            // body.
                            params.setBodyContent(patientToString(medicalId));
                            params.setConnectTimeout(60000);
                            x.http().post(params, new org.xutils.common.Callback.CommonCallback<org.json.JSONObject>() {
                                @Override
                                public void onSuccess(org.json.JSONObject result) {
                                    SuperLogUtils.d("outside -- onSuccess---after error---->" + "onSuccess : " + result.toString());
                                    InternetUtils.savePatientId(result, getApplicationContext());

                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    ex.printStackTrace();
                                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                    SuperLogUtils.d(" x.http().post--  onError:");
                                }


                                @Override
                                public void onCancelled(CancelledException cex) {
                                    cex.printStackTrace();
                                }

                                @Override
                                public void onFinished() {
                                    // Dismissing and finishing here ties closing to the end of the
                                    // create request, whether its response arrived or it failed.
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            SuperLogUtils.d("outside -- onSuccess---success : " + result.toString());
                            // A found record is passed on as the whole search response; the local
                            // preferences are not wiped in this branch.
                            InternetUtils.savePatientResource(result, getApplicationContext());
                            dialog.dismiss();
                            finish();
                        }
                    } catch (JSONException e) {
                        // Reached when the response lacks a string "status" field; the dialog is
                        // closed and the screen finishes with no save call.
                        SuperLogUtils.d("JSONException:" + e.getMessage());
                        dialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    SuperLogUtils.d("out side onError:");
                    // A failed search keeps the local profile; the screen closes.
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
     * Serializes a Patient for the create request from preferences, filling gaps with
     * placeholders. The stored "name" goes in the fourth constructor argument and "--" in the last
     * one. The identifier pairs the given medical ID with Constant.sO2Device.getSN().
     */
    private String patientToString(String medicalId) {
        String resourceType = "Patient";
        int id = PreferenceUtils.readIntPreferences(getApplicationContext(), "user_id");
        String patientId = PreferenceUtils.readStrPreferences(getApplicationContext(), "name") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "name");
        String gender = PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "gender");
        String birthday = PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday") == null ? "0000-00-00" : PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday");
        // Only a stored height gets the R.string.cm text appended: "170" becomes "170" followed by
        // that text, while a missing height stays "--" with no unit.
        String height = PreferenceUtils.readStrPreferences(getApplicationContext(), "height") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "height") + getApplicationContext().getResources().getString(R.string.cm);
        String weight = PreferenceUtils.readStrPreferences(getApplicationContext(), "weight") == null ? "--" : PreferenceUtils.readStrPreferences(getApplicationContext(), "weight");
        String name = "--";
        Patient.IdentifierBean i = new Patient.IdentifierBean("https://cloud.vendor.example", Constant.sO2Device.getSN(), medicalId);

        Patient patient = new Patient(resourceType, id, new Patient.IdentifierBean("https://cloud.vendor.example", Constant.sO2Device.getSN(), medicalId), patientId, gender, birthday, height, weight, name);
        Gson gson = new Gson();
        String jsonPatient = gson.toJson(patient);
        SuperLogUtils.d(jsonPatient);
        return jsonPatient;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_medical_ID_back:
                finishActivity();
                break;
        }
    }


    /**
     * Removes the local profile keys, the patient ID and the medical ID among them; keys not
     * listed here, such as "user_id", are kept.
     */
    private void cleanBaseInfo() {
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "patientId");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "name");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "medicalId");

        PreferenceUtils.removeStrPreferences(getApplicationContext(), "gender");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "height");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "height_left");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "height_right");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "weight");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "birthday");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "year");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "month");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "day");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "stepSize");

    }


}

/*
 * Lets the user pick a gender on a two-entry wheel and, on leaving, uploads the profile as a new
 * Patient record. A selection is written to the "gender" preference and kept in the gender field
 * only while the network is available. finishActivity uploads only when such a selection was made
 * during this visit and the network is still up; otherwise it just closes. The upload posts the
 * body from InternetUtils.patientToString and hands the reply to InternetUtils.savePatientId. It
 * then searches by the stored medical ID and passes that reply to
 * InternetUtils.savePatientResource before the dialog is closed and the screen finished.
 */
package com.evvelor.plusebito2CN.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.InternetUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SexActivity extends AppCompatActivity implements WheelPicker.OnItemSelectedListener, View.OnClickListener {

    @BindView(R.id.wheel_sex)
    WheelPicker mWheelPicker;


    @BindView(R.id.lin_sex_back)
    LinearLayout lin_sex_back;
    /**
     * Null until onItemSelected records a choice made while online; finishActivity uses it as the
     * sign that a choice was made.
     */
    private String gender;
    private SweetAlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        lin_sex_back.setOnClickListener(this);
        initPicker();
    }

    /**
     * Fills the wheel with the localized male and female strings in that order, so position 0 is
     * male and 1 is female.
     */
    private void initPicker() {
        mWheelPicker.setOnItemSelectedListener(this);
        List<String> sexData = new ArrayList<>();
        sexData.add(getResources().getString(R.string.male));
        sexData.add(getResources().getString(R.string.female));
        mWheelPicker.setData(sexData);
        mWheelPicker.setVisibleItemCount(2);
        // Preselects from the stored gender: a value equal to the male string gives position 0,
        // and any other stored value gives 1. With nothing stored, the wheel keeps its default
        // position.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") != null) {
            if (PreferenceUtils.readStrPreferences(getApplicationContext(), "gender").equals(getResources().getString(R.string.male))) {
                mWheelPicker.setSelectedItemPosition(0);
            } else {
                mWheelPicker.setSelectedItemPosition(1);
            }
        }
    }


    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        SuperLogUtils.d((String) data);
        // Offline choices are dropped entirely: neither the preference nor the field changes.
        // Picking female while offline and then leaving closes with no upload and keeps the old
        // stored gender.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            PreferenceUtils.savePreferences(getApplicationContext(), "gender", (String) data);
            gender = (String) data;
        }
    }
    private void finishActivity() {
        // The network is checked again because it may have dropped since the choice was made.
        if (gender != null && !gender.equals("") && NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText(getResources().getString(R.string.loading));
            dialog.show();
            RequestParams params = new RequestParams("https://cloud.vendor.example"+"/patient");
            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
            params.addHeader("Content-Type", "application/json+fhir");
            params.setAsJsonContent(true);
            // The body comes from InternetUtils.patientToString with the application context; the
            // new gender was already written to preferences before this point.
            params.setBodyContent(InternetUtils.patientToString(getApplicationContext()));
            params.setConnectTimeout(60000);
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(org.json.JSONObject result) {
                    InternetUtils.savePatientId(result,getApplicationContext());
                    // The search starts only after the create succeeded, using the stored medical
                    // ID.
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
                            // The dialog closes and the screen finishes when the search ends,
                            // whether it succeeded or failed.
                            dialog.dismiss();
                            finish();
                        }
                    });
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed create skips the search and closes at once.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed on to super, so closing waits for finishActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_sex_back:
                finishActivity();
                break;
        }
    }
}

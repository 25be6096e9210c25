/*
 * Lets the user pick a height from a wheel of 0 to 300, stores each pick under the "height"
 * preference, and uploads the patient record before closing. onCreate binds the views, fills the
 * wheel and restores the saved position. onItemSelected stores a pick only while the network is
 * available and records it in heightLeft. finishActivity is reached from the back row or the back
 * key. It closes at once when nothing was picked, otherwise it posts the patient JSON, then
 * fetches the patient by medical id, saves the response, and closes when that second request ends.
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

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HeightActivity extends AppCompatActivity implements View.OnClickListener, WheelPicker.OnItemSelectedListener {
    @BindView(R.id.lin_height_back)
    LinearLayout lin_height_back;
    @BindView(R.id.wheel_height_left)
    WheelPicker wheel_height_left;
    /**
     * Value picked in this session; null until onItemSelected stores one, and that is what tells
     * finishActivity whether an upload is needed.
     */
    private String heightLeft;
    /**
     * Kept in a field so the nested request callbacks can dismiss the progress dialog.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        // Must run before initViews, since it fills the annotated fields through
        // HeightActivity_ViewBinding; without it they are null.
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initViews();
    }

    private void initViews() {
        lin_height_back.setOnClickListener(this);
        wheel_height_left.setOnItemSelectedListener(this);

        List<String> leftData = new ArrayList<>();
        // 301 entries, "0" to "300", so each item's position equals its number, which lets the
        // stored height be used directly as a position below.
        for (int i = 0; i < 301; i++) {
            leftData.add(i + "");
        }
        wheel_height_left.setData(leftData);
        wheel_height_left.setVisibleItemCount(10);

        // Restoring is skipped when no height is saved or it equals the placeholder string
        // resource.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "height") != null && !PreferenceUtils.readStrPreferences(getApplicationContext(), "height").equals(getResources().getString(R.string.useless_val))) {
            try {
                int tempHeight = Integer.parseInt(PreferenceUtils.readStrPreferences(getApplicationContext(), "height").trim());
                wheel_height_left.setSelectedItemPosition(tempHeight);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void finishActivity() {
        // Nothing was picked this session, so the activity closes with no network traffic.
        if (heightLeft == null || heightLeft.equals("")) {
            finish();
            return;
        }
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.loading));
        dialog.show();
        RequestParams params = new RequestParams("https://api.healthcloud.example/patient");
        params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
        params.addHeader("Content-Type", "application/json+fhir");
        params.setAsJsonContent(true);
        // The body comes from InternetUtils.patientToString, not from heightLeft; heightLeft only
        // decides whether anything is sent.
        params.setBodyContent(InternetUtils.patientToString(getApplicationContext()));
        params.setConnectTimeout(60000);
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                InternetUtils.savePatientId(result, getApplicationContext());
                // The GET is only sent after the POST succeeds, and its URL ends with the stored
                // "medicalId".
                RequestParams requestParams = new RequestParams("https://api.healthcloud.example/patient/search/" + PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId"));
                requestParams.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
                requestParams.setConnectTimeout(60000);
                x.http().get(requestParams, new Callback.CommonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        SuperLogUtils.d("JSONObject---" + result.toString());
                        InternetUtils.savePatientResource(result, getApplicationContext());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SuperLogUtils.d("onError--- x.http()");
                        Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        cex.printStackTrace();
                    }

                    @Override
                    public void onFinished() {
                        // Placed in onFinished so the dialog is dismissed and the activity closed
                        // after either success or error of the GET.
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SuperLogUtils.d("onError---");
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                // On POST failure the activity closes here, because the outer onFinished does
                // nothing.
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            // Left empty; on the success path closing waits for the inner request's onFinished.
            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_height_back:
                finishActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            // The back key goes through finishActivity and returns false without calling super, so
            // closing happens there, either at once or after the requests.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        SuperLogUtils.d("onItemSelected:" + data);
        switch (picker.getId()) {
            case R.id.wheel_height_left:
                // While offline a pick is neither saved nor recorded, so heightLeft keeps its
                // earlier value, possibly null.
                if (!NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
                    return;
                }
                // The cast holds because the wheel was filled with Strings.
                PreferenceUtils.savePreferences(getApplicationContext(), "height", (String) data);
                heightLeft = (String) data;
                break;
        }
    }
}

/*
 * Screen where the user picks a birthday on a wheel date picker covering 1900 to 2050, prefilled
 * from the stored year, month and day preferences. Each selection made while the network is up is
 * written to preferences and kept in birthday. The back key and the back layout both go through
 * finishActivity. If a date was picked and the network is up, it posts the patient record, then
 * saves the returned id and fetches the patient resource, and it closes the screen once that
 * second request ends. Otherwise it closes at once.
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

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.InternetUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.Date;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BirthdayActivity extends AppCompatActivity implements View.OnClickListener, WheelDatePicker.OnDateSelectedListener{

    @BindView(R.id.lin_birthday_back)
    LinearLayout lin_birthday_back;

    @BindView(R.id.wheel_birthday)
    WheelDatePicker mWheelDatePicker;

    /**
     * Stays null until onDateSelected runs with the network available; finishActivity uses it to
     * decide whether to upload before closing.
     */
    private String birthday;
    /**
     * Progress dialog shown during the upload and dismissed in the request callbacks before the
     * activity finishes.
     */
    private SweetAlertDialog dialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        lin_birthday_back.setOnClickListener(this);

        mWheelDatePicker.setOnDateSelectedListener(this);
        mWheelDatePicker.setAtmospheric(true);
        mWheelDatePicker.setCurved(true);
        mWheelDatePicker.setSelectedItemTextColor(getResources().getColor(R.color.black));
        mWheelDatePicker.setItemTextSize((int) getResources().getDimension(R.dimen.activity_content_text_size));
        mWheelDatePicker.setCyclic(false);
        mWheelDatePicker.getTextViewYear().setText("-");
        mWheelDatePicker.getTextViewMonth().setText("-");
        mWheelDatePicker.getTextViewDay().setText("");
        mWheelDatePicker.getTextViewYear().setTextColor(getResources().getColor(R.color.black));
        mWheelDatePicker.getTextViewMonth().setTextColor(getResources().getColor(R.color.black));
        mWheelDatePicker.getTextViewDay().setTextColor(getResources().getColor(R.color.black));

        mWheelDatePicker.setYearStart(1900);
        mWheelDatePicker.setYearEnd(2050);

        // The wheel is prefilled only when all three parts are stored; Integer.valueOf throws
        // NumberFormatException if a stored value is not numeric.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "year") != null
                && PreferenceUtils.readStrPreferences(getApplicationContext(), "month") != null
                && PreferenceUtils.readStrPreferences(getApplicationContext(), "day") != null){
            mWheelDatePicker.setYearAndMonth(Integer.valueOf(PreferenceUtils.readStrPreferences(getApplicationContext(), "year")),
                    Integer.valueOf(PreferenceUtils.readStrPreferences(getApplicationContext(), "month")));
            mWheelDatePicker.setSelectedDay(Integer.valueOf(PreferenceUtils.readStrPreferences(getApplicationContext(), "day")));
        }


    }

    /**
     * 1、注销Activity
     * 2、写入医疗信息
     * 3、获取资源
     */
    private void finishActivity(){
        // With no chosen date or no network nothing is sent and the screen closes right away.
        if (birthday == null || birthday.equals("") || !NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            finish();
        } else {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText(getResources().getString(R.string.loading));
            dialog.show();
            RequestParams params = new RequestParams("https://service.example/patient");
            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
            params.addHeader("Content-Type", "application/json+fhir");

            params.setAsJsonContent(true);
            params.setBodyContent(InternetUtils.patientToString(getApplicationContext()));
            // Timeout of 60 * 1000 = 60000 ms for the connection.
            params.setConnectTimeout(60 * 1000);
            x.http().post(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    InternetUtils.savePatientId(result, getApplicationContext());
                    // The search URL takes whatever the medicalId preference holds right after
                    // savePatientId has processed the post result.
                    RequestParams requestParams = new RequestParams("https://service.example/patient/search/" + PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId"));
                    requestParams.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
                    requestParams.setConnectTimeout(60 * 1000);
                    x.http().get(requestParams, new Callback.CommonCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            SuperLogUtils.d(result.toString());
                            InternetUtils.savePatientResource(result, getApplicationContext());
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                            cex.printStackTrace();
                        }

                        // onFinished runs after the second request succeeds or fails, so the
                        // dialog closes and the activity finishes in both cases.
                        @Override
                        public void onFinished() {
                            dialog.dismiss();
                            finish();
                        }
                    });

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    // A failed post must dismiss and finish here because this request's onFinished
                    // does nothing.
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

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActivity so a pending upload can run before closing;
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){


            case R.id.lin_birthday_back:
                finishActivity();
                break;
        }
    }

    @Override
    public void onDateSelected(WheelDatePicker picker, Date date) {
        SuperLogUtils.d(date.toString());
        // Without network the selection is ignored, so neither birthday nor the stored parts
        // change.
        if (!NetWorkUtils.isNetWorkAvailable(getApplicationContext())) return;
        birthday = Constant.SDF.format(date);
        String birthdayY = Constant.SDF_Y.format(date);
        String birthdayM = Constant.SDF_M.format(date);
        String birthdayD = Constant.SDF_D.format(date);
        SuperLogUtils.d(birthday);
        SuperLogUtils.d(birthdayY);
        SuperLogUtils.d(birthdayM);
        SuperLogUtils.d(birthdayD);
        // The year, month and day keys written here are the ones initViews reads to prefill the
        // wheel next time.
        PreferenceUtils.savePreferences(getApplicationContext(), "birthday", birthday);
        PreferenceUtils.savePreferences(getApplicationContext(), "year", birthdayY);
        PreferenceUtils.savePreferences(getApplicationContext(), "month", birthdayM);
        PreferenceUtils.savePreferences(getApplicationContext(), "day", birthdayD);
    }
}

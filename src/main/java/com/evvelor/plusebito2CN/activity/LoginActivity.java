/*
 * Signs a user in by email and password, keeps credentials and profile values in preferences, and
 * offers sign-out, sign-up and back. The login button only opens a PrivacyDialog; login runs from
 * onAgreeClicked, and only when the user agreed. login validates the fields, disables the button
 * and posts the URL-encoded email and password. On success it saves user_id, email and password
 * and finishes; on a parse or network error it wipes the stored account data through cleanUserPass
 * and shows a failure toast. The stored email and password also prefill the fields and decide
 * whether sign-out is shown.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.fragment.PrivacyDialog;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.body.UrlEncodedParamsBody;
import org.xutils.x;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, PrivacyDialog.OnAgreeClickedListener {
    @BindView(R.id.input_email)
    EditText input_email;
    @BindView(R.id.input_password)
    EditText input_password;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.btn_sign_out)
    Button btn_sign_out;
    @BindView(R.id.link_signup)
    TextView link_signup;
    @BindView(R.id.lin_account_back)
    LinearLayout lin_account_back;
    @BindView(R.id.link_delete_account)
    TextView link_delete_account;
    /**
     * Held so onAgreeClicked can dismiss the instance opened by the login button; null until that
     * button is first clicked.
     */
    private PrivacyDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initListener();
        // Without a movement method, links inside this text do not respond to taps.
        link_delete_account.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListener() {
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "email") != null) {
            input_email.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "email"));
        }
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "password") != null) {
            input_password.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "password"));
        }
        // The first tap selects the whole prefilled text with the cursor hidden; onClick then
        // shows the cursor and enables touch focus.
        input_email.setSelectAllOnFocus(true);
        input_password.setSelectAllOnFocus(true);
        input_email.setCursorVisible(false);
        input_password.setCursorVisible(false);

        input_email.setOnClickListener(this);
        input_password.setOnClickListener(this);

        lin_account_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        link_signup.setOnClickListener(this);
        btn_sign_out.setOnClickListener(this);
        // Sign-out is hidden only when both email and password are absent; either one stored shows
        // it.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "email") == null && PreferenceUtils.readStrPreferences(getApplicationContext(), "password") == null) {
            btn_sign_out.setVisibility(View.GONE);
        } else {
            btn_sign_out.setVisibility(View.VISIBLE);
        }
    }

    private void login() {
        if (!validate()) {
            // Invalid input sends no request and leaves the button enabled.
            onLoginFailed();
            return;
        } else {
            // Stays disabled until onLoginSuccess or onLoginFailed enables it again.
            btn_login.setEnabled(false);
        }
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.authenticating));
        dialog.show();

        String email = input_email.getText().toString();
        // Read once here; the callback saves this captured password, because the response is only
        // read for user_id and email.
        String password = input_password.getText().toString();
        SuperLogUtils.d(email);
        RequestParams requestParams = new RequestParams("https://api.healthcloud.example/user/login");
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("email", email));
        params.add(new KeyValue("password", password));
        try {
            // An IOException is only logged, and the request is still sent.
            requestParams.setRequestBody(new UrlEncodedParamsBody(params, "UTF-8"));
        } catch (IOException e) {
            SuperLogUtils.d("IOException:" + e.getMessage());
        }
        requestParams.setConnectTimeout(60000);
        x.http().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SuperLogUtils.d("onSuccess:" + result.toString());
                dialog.dismissWithAnimation();
                try {
                    // getInt and getString throw JSONException when a key is missing or has the
                    // wrong type, which leads to the catch branch that wipes the stored data.
                    int userId = result.getInt("user_id");
                    // The response's email shadows the local one, and it is the value stored.
                    String email = result.getString("email");
                    PreferenceUtils.savePreferences(getApplicationContext(), "user_id", userId);
                    PreferenceUtils.savePreferences(getApplicationContext(), "email", email);
                    PreferenceUtils.savePreferences(getApplicationContext(), "password", password);
                    onLoginSuccess();
                } catch (JSONException e) {
                    SuperLogUtils.d("JSONException:" + e.getMessage());
                    cleanUserPass();
                    onLoginFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismissWithAnimation();
                SuperLogUtils.d("onError:" + ex.toString());
                // Any request failure clears every stored account and profile key, not only the
                // credentials.
                cleanUserPass();
                onLoginFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                SuperLogUtils.d("cancelled");
            }

            @Override
            public void onFinished() {
                SuperLogUtils.d("finished");
            }
        });
    }

    public void onLoginFailed() {
        Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
        // Re-enabled so the user can correct the fields and try again.
        btn_login.setEnabled(true);
    }

    public void onLoginSuccess() {
        btn_login.setEnabled(true);
        finish();
    }

    public boolean validate() {
        boolean valid = true;

        String email = input_email.getText().toString();
        String password = input_password.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            input_email.setError(getResources().getString(R.string.error_invalid_email));
            valid = false;
        } else {
            input_email.setError(null);
        }

        // Lengths 0 to 3 are rejected, for example "abc", while "abcd" passes; both fields are
        // checked, so both errors can show at once.
        if (password.isEmpty() || password.length() < 4) {
            input_password.setError(getResources().getString(R.string.error_invalid_password));
            valid = false;
        } else {
            input_password.setError(null);
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Uri uri;
        switch (v.getId()) {
            case R.id.lin_account_back:
                finish();
                break;
            case R.id.input_email:
                input_email.setCursorVisible(true);
                input_email.setFocusableInTouchMode(true);
                break;
            case R.id.input_password:
                input_password.setCursorVisible(true);
                input_password.setFocusableInTouchMode(true);
                break;
            case R.id.btn_login:
                // A new dialog is created on each click; setCancelable(false) stops back presses
                // and outside touches from dismissing it.
                privacyDialog = new PrivacyDialog();
                privacyDialog.show(getSupportFragmentManager(), "Privacy Dialog");
                privacyDialog.setCancelable(false);
                break;
            case R.id.link_signup:
                uri = Uri.parse("https://api.healthcloud.example/register");
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // When no app can open the link, the click does nothing.
                if ((intent.resolveActivity(getPackageManager()) != null)) {
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_a_browser)));
                }
                break;
            case R.id.btn_sign_out:
                // cleanUserPass only empties the password field, so the email field is cleared
                // here; the sign-out button's visibility is set only in initListener, so it stays
                // visible.
                cleanUserPass();
                input_email.setText("");
                break;
        }
    }

    @Override
    public void onAgreeClicked(boolean agreed) {
        // The dialog is dismissed only while it is shown; a refusal just closes it without logging
        // in.
        if (privacyDialog != null && privacyDialog.isVisible()) {
            privacyDialog.dismiss();
        }
        if (agreed) {
            login();
        }
    }

    /**
     * Removes the credentials together with the cached profile keys, so no profile values from the
     * previous account remain for the next sign-in.
     */
    private void cleanUserPass() {
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "email");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "password");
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
        input_password.setText("");
    }
}

/*
 * Looks up LoginActivity's seven views by id and assigns them to its fields: the email and
 * password fields, the login and sign-out buttons, the sign-up and delete-account links, and the
 * back row. unbind clears the same seven fields. The one-argument constructor searches the
 * window's decor view, and unbind throws IllegalStateException if it is called after the target
 * was already cleared.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the
    // message names the field.
    target.input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'input_email'", EditText.class);
    target.input_password = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'input_password'", EditText.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.btn_sign_out = Utils.findRequiredViewAsType(source, R.id.btn_sign_out, "field 'btn_sign_out'", Button.class);
    target.link_signup = Utils.findRequiredViewAsType(source, R.id.link_signup, "field 'link_signup'", TextView.class);
    target.lin_account_back = Utils.findRequiredViewAsType(source, R.id.lin_account_back, "field 'lin_account_back'", LinearLayout.class);
    target.link_delete_account = Utils.findRequiredViewAsType(source, R.id.link_delete_account, "field 'link_delete_account'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input_email = null;
    target.input_password = null;
    target.btn_login = null;
    target.btn_sign_out = null;
    target.link_signup = null;
    target.lin_account_back = null;
    target.link_delete_account = null;
  }
}

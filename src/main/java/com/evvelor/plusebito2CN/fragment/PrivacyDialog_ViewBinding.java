/*
 * Connects PrivacyDialog's six annotated fields to views. The constructor looks each id up in the
 * inflated layout and assigns it, failing when a view is absent or of another type. unbind sets
 * the fields back to null.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state marks the bindings as already cleared.
   */
  private PrivacyDialog target;

  @UiThread
  public PrivacyDialog_ViewBinding(PrivacyDialog target, View source) {
    this.target = target;

    target.check1 = Utils.findRequiredViewAsType(source, R.id.check_1, "field 'check1'", CheckBox.class);
    target.check2 = Utils.findRequiredViewAsType(source, R.id.check_2, "field 'check2'", CheckBox.class);
    target.actionCancel = Utils.findRequiredViewAsType(source, R.id.action_cancel, "field 'actionCancel'", Button.class);
    target.actionAgree = Utils.findRequiredViewAsType(source, R.id.action_agree, "field 'actionAgree'", Button.class);
    target.agreeText1 = Utils.findRequiredViewAsType(source, R.id.agree_text_1, "field 'agreeText1'", TextView.class);
    target.agreeText2 = Utils.findRequiredViewAsType(source, R.id.agree_text_2, "field 'agreeText2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyDialog target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check1 = null;
    target.check2 = null;
    target.actionCancel = null;
    target.actionAgree = null;
    target.agreeText1 = null;
    target.agreeText2 = null;
  }
}

/*
 * Connects MedicalIDActivity's two bound fields to views of its layout and clears them again on
 * unbind.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class MedicalIDActivity_ViewBinding implements Unbinder {
  private MedicalIDActivity target;

  @UiThread
  public MedicalIDActivity_ViewBinding(MedicalIDActivity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedicalIDActivity_ViewBinding(MedicalIDActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout mismatch surfaces at bind time.
    target.lin_medical_ID_back = Utils.findRequiredViewAsType(source, R.id.lin_medical_ID_back, "field 'lin_medical_ID_back'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_medical_ID, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicalIDActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_medical_ID_back = null;
    target.mEditText = null;
  }
}

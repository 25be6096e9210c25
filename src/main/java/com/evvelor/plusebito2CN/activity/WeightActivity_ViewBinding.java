/*
 * Binds the weight screen's back container and weight edit box to fields of a WeightActivity. When
 * no source view is given, the decor view is the root. unbind sets both fields to null and then
 * leaves the binding unusable.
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

public class WeightActivity_ViewBinding implements Unbinder {
  private WeightActivity target;

  @UiThread
  public WeightActivity_ViewBinding(WeightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeightActivity_ViewBinding(WeightActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has a different view
    // class.
    target.lin_weight_back = Utils.findRequiredViewAsType(source, R.id.lin_weight_back, "field 'lin_weight_back'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightActivity target = this.target;
    // Refuses a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_weight_back = null;
    target.mEditText = null;
  }
}

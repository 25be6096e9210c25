/*
 * Connects SexActivity's back button and wheel fields to views of its layout and clears them on
 * unbind.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evvelor.plusebito2CN.R;

public class SexActivity_ViewBinding implements Unbinder {
  private SexActivity target;

  @UiThread
  public SexActivity_ViewBinding(SexActivity target) {
    // Without an explicit source view, lookups run in the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SexActivity_ViewBinding(SexActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here with an exception naming the field.
    target.lin_sex_back = Utils.findRequiredViewAsType(source, R.id.lin_sex_back, "field 'lin_sex_back'", LinearLayout.class);
    target.mWheelPicker = Utils.findRequiredViewAsType(source, R.id.wheel_sex, "field 'mWheelPicker'", WheelPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SexActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_sex_back = null;
    target.mWheelPicker = null;
  }
}

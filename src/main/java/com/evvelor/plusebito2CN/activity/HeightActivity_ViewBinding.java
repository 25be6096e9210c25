/*
 * Connects HeightActivity's two bound fields to views looked up by id, and nulls them again on
 * unbind. The one-argument constructor searches the activity window's decor view, and
 * findRequiredViewAsType throws when a view is missing or has another type.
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

public class HeightActivity_ViewBinding implements Unbinder {
  private HeightActivity target;

  @UiThread
  public HeightActivity_ViewBinding(HeightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeightActivity_ViewBinding(HeightActivity target, View source) {
    this.target = target;

    target.lin_height_back = Utils.findRequiredViewAsType(source, R.id.lin_height_back, "field 'lin_height_back'", LinearLayout.class);
    target.wheel_height_left = Utils.findRequiredViewAsType(source, R.id.wheel_height_left, "field 'wheel_height_left'", WheelPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeightActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_height_back = null;
    target.wheel_height_left = null;
  }
}

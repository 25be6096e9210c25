/*
 * ButterKnife view binding for BirthdayActivity: it finds the back layout and the date wheel in
 * the view tree, assigns them to the activity's fields, and sets those fields to null on unbind.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.evvelor.plusebito2CN.R;

public class BirthdayActivity_ViewBinding implements Unbinder {
  private BirthdayActivity target;

  @UiThread
  public BirthdayActivity_ViewBinding(BirthdayActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BirthdayActivity_ViewBinding(BirthdayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, naming
    // the field in the message.
    target.lin_birthday_back = Utils.findRequiredViewAsType(source, R.id.lin_birthday_back, "field 'lin_birthday_back'", LinearLayout.class);
    target.mWheelDatePicker = Utils.findRequiredViewAsType(source, R.id.wheel_birthday, "field 'mWheelDatePicker'", WheelDatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayActivity target = this.target;
    // Unbinding works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_birthday_back = null;
    target.mWheelDatePicker = null;
  }
}

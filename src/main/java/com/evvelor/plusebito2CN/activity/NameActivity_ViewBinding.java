/*
 * Binds NameActivity's back row and name field from the given view, or from the window's decor
 * view by default, and unbind sets both fields back to null. A second unbind throws
 * IllegalStateException because the first one clears target.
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

public class NameActivity_ViewBinding implements Unbinder {
  private NameActivity target;

  @UiThread
  public NameActivity_ViewBinding(NameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NameActivity_ViewBinding(NameActivity target, View source) {
    this.target = target;

    target.lin_name_back = Utils.findRequiredViewAsType(source, R.id.lin_name_back, "field 'lin_name_back'", LinearLayout.class);
    // The field is named mEditText, but the view it binds has the id et_name.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_name_back = null;
    target.mEditText = null;
  }
}

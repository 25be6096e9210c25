/*
 * ButterKnife view binding for DFUActivity: it assigns the donut progress view and the update text
 * view from the view tree to the activity's fields and clears both on unbind.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.plusebito2CN.R;

public class DFUActivity_ViewBinding implements Unbinder {
  private DFUActivity target;

  @UiThread
  public DFUActivity_ViewBinding(DFUActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DFUActivity_ViewBinding(DFUActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or holds another view type.
    target.dfu_progress = Utils.findRequiredViewAsType(source, R.id.dfu_progress, "field 'dfu_progress'", DonutProgress.class);
    target.tv_dfu_update = Utils.findRequiredViewAsType(source, R.id.tv_dfu_update, "field 'tv_dfu_update'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DFUActivity target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dfu_progress = null;
    target.tv_dfu_update = null;
  }
}

/*
 * Binds the threshold screen's back container and list view to fields of a ThresholdActivity,
 * using the decor view as root when no source view is given. unbind nulls both fields. It throws
 * if called again once the target has been cleared.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class ThresholdActivity_ViewBinding implements Unbinder {
  private ThresholdActivity target;

  @UiThread
  public ThresholdActivity_ViewBinding(ThresholdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThresholdActivity_ViewBinding(ThresholdActivity target, View source) {
    this.target = target;

    // The list field is mListView, but the layout id it is bound to is lv_threshold_list.
    target.lin_threshold_back = Utils.findRequiredViewAsType(source, R.id.lin_threshold_back, "field 'lin_threshold_back'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_threshold_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThresholdActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_threshold_back = null;
    target.mListView = null;
  }
}

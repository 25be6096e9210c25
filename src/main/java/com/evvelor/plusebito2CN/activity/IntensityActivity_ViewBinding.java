/*
 * Connects IntensityActivity's back row and list fields to views by id, and nulls them on unbind.
 * The one-argument constructor searches the window's decor view, and each lookup throws when the
 * view is missing or of another type.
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

public class IntensityActivity_ViewBinding implements Unbinder {
  private IntensityActivity target;

  @UiThread
  public IntensityActivity_ViewBinding(IntensityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntensityActivity_ViewBinding(IntensityActivity target, View source) {
    this.target = target;

    target.lin_intensity_back = Utils.findRequiredViewAsType(source, R.id.lin_intensity_back, "field 'lin_intensity_back'", LinearLayout.class);
    // The field name mListView differs from its id, lv_intensity_list.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_intensity_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntensityActivity target = this.target;
    // target is nulled first, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_intensity_back = null;
    target.mListView = null;
  }
}

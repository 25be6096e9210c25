/*
 * Connects DashboardFragment's view fields to views found by id in a layout root, and unbind
 * releases them again.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.widget.ArcProgress;
import com.evvelor.plusebito2CN.widget.BatteryView;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // The first five lookups are optional and leave the field null when source lacks the id; the
    // two ArcProgress gauges below are required and throw, naming the field, if missing.
    target.tv_state = Utils.findOptionalViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_battery_val = Utils.findOptionalViewAsType(source, R.id.tv_battery_val, "field 'tv_battery_val'", TextView.class);
    target.bv_dash_battery = Utils.findOptionalViewAsType(source, R.id.bv_dash_battery, "field 'bv_dash_battery'", BatteryView.class);
    target.tv_fitness_spo2 = Utils.findOptionalViewAsType(source, R.id.tv_fitness_spo2, "field 'tv_fitness_spo2'", TextView.class);
    target.tv_fitness_hr = Utils.findOptionalViewAsType(source, R.id.tv_fitness_hr, "field 'tv_fitness_hr'", TextView.class);
    target.arc_o2_progress = Utils.findRequiredViewAsType(source, R.id.arc_o2_progress, "field 'arc_o2_progress'", ArcProgress.class);
    target.arc_hr_progress = Utils.findRequiredViewAsType(source, R.id.arc_hr_progress, "field 'arc_hr_progress'", ArcProgress.class);
  }

  /**
   * Only one call is allowed per instance: target is cleared first, so a second call fails the
   * null check and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null until the view is bound again, so code
    // reaching them in between must not assume views.
    target.tv_state = null;
    target.tv_battery_val = null;
    target.bv_dash_battery = null;
    target.tv_fitness_spo2 = null;
    target.tv_fitness_hr = null;
    target.arc_o2_progress = null;
    target.arc_hr_progress = null;
  }
}

/*
 * Points HomeFragment's view fields at the views found by id in a root view, and sets them all
 * back to null on unbind.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error when the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.btnModeSleep = Utils.findRequiredViewAsType(source, R.id.O2ModeSleep, "field 'btnModeSleep'", Button.class);
    target.btnModeFitness = Utils.findRequiredViewAsType(source, R.id.O2ModeFitness, "field 'btnModeFitness'", Button.class);
    target.mSleep = Utils.findRequiredViewAsType(source, R.id.O2ChartRelativeBnChartSleep, "field 'mSleep'", RelativeLayout.class);
    target.mFitness = Utils.findRequiredViewAsType(source, R.id.O2ChartRelativeBnChartFitness, "field 'mFitness'", RelativeLayout.class);
    target.mChartMain = Utils.findRequiredViewAsType(source, R.id.O2ReChartMain, "field 'mChartMain'", RelativeLayout.class);
    target.mChartTitle = Utils.findRequiredViewAsType(source, R.id.chart_title, "field 'mChartTitle'", TextView.class);
    target.iv_home_cloud = Utils.findRequiredViewAsType(source, R.id.iv_home_cloud, "field 'iv_home_cloud'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // unbind works once, and a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment holds no references to these views.
    target.btnModeSleep = null;
    target.btnModeFitness = null;
    target.mSleep = null;
    target.mFitness = null;
    target.mChartMain = null;
    target.mChartTitle = null;
    target.iv_home_cloud = null;
  }
}

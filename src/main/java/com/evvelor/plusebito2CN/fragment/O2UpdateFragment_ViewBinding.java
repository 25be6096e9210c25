/*
 * Binds the arc progress view of an O2UpdateFragment from a root view and releases it on unbind.
 * The view is required, so a missing or differently typed arc_progress fails at bind time.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.evvelor.plusebito2CN.R;

public class O2UpdateFragment_ViewBinding implements Unbinder {
  private O2UpdateFragment target;

  @UiThread
  public O2UpdateFragment_ViewBinding(O2UpdateFragment target, View source) {
    this.target = target;

    target.mArcProgress = Utils.findRequiredViewAsType(source, R.id.arc_progress, "field 'mArcProgress'", ArcProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2UpdateFragment target = this.target;
    // A second call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgress = null;
  }
}

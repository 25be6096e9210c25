/*
 * Looks up the DFU update fragment's progress donut and status text under a root view, and clears
 * them on unbind. Both use findOptionalViewAsType, so a missing id leaves the field null instead
 * of failing, which is why the fragment checks mArcProgress before using it.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.plusebito2CN.R;

public class O2UpdateFragment_DFU_ViewBinding implements Unbinder {
  private O2UpdateFragment_DFU target;

  @UiThread
  public O2UpdateFragment_DFU_ViewBinding(O2UpdateFragment_DFU target, View source) {
    this.target = target;

    target.mArcProgress = Utils.findOptionalViewAsType(source, R.id.arc_progress, "field 'mArcProgress'", DonutProgress.class);
    target.tv_O2_update = Utils.findOptionalViewAsType(source, R.id.tv_O2_update, "field 'tv_O2_update'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2UpdateFragment_DFU target = this.target;
    // A second unbind throws, because target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgress = null;
    target.tv_O2_update = null;
  }
}

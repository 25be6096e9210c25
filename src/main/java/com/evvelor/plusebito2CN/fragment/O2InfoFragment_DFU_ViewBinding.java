/*
 * Fills the six view fields of O2InfoFragment_DFU from a root view and clears them again. The
 * constructor looks up each id with Utils.findOptionalViewAsType, which leaves a field null when
 * its id is missing, matching the @Nullable fields. unbind nulls every field and drops the target,
 * so it can run only once.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class O2InfoFragment_DFU_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this null is how a second unbind is detected.
   */
  private O2InfoFragment_DFU target;

  @UiThread
  public O2InfoFragment_DFU_ViewBinding(O2InfoFragment_DFU target, View source) {
    this.target = target;

    // The quoted field description only appears in the error raised when a found view is not of
    // the requested class.
    target.version_up_to_date = Utils.findOptionalViewAsType(source, R.id.version_up_to_date, "field 'version_up_to_date'", TextView.class);
    target.mSoftware = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoTextSoftware, "field 'mSoftware'", TextView.class);
    target.mSoftwareNew = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoTextSoftwareNew, "field 'mSoftwareNew'", TextView.class);
    target.mUpdate = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoBnUpdate, "field 'mUpdate'", Button.class);
    target.lin_update_back = Utils.findOptionalViewAsType(source, R.id.lin_update_back, "field 'lin_update_back'", LinearLayout.class);
    target.tv_last_ver = Utils.findOptionalViewAsType(source, R.id.tv_last_ver, "field 'tv_last_ver'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2InfoFragment_DFU target = this.target;
    // A second call throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version_up_to_date = null;
    target.mSoftware = null;
    target.mSoftwareNew = null;
    target.mUpdate = null;
    target.lin_update_back = null;
    target.tv_last_ver = null;
  }
}

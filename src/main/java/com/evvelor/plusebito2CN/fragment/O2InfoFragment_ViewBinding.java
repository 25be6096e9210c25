/*
 * Binds the view fields of an O2InfoFragment to widgets found under a given root view, and clears
 * them again on unbind. The constructor resolves each id with findRequiredViewAsType, so a missing
 * or wrongly typed widget fails as soon as binding runs. Unbind nulls the same six fields and may
 * run only once per binding.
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

public class O2InfoFragment_ViewBinding implements Unbinder {
  private O2InfoFragment target;

  @UiThread
  public O2InfoFragment_ViewBinding(O2InfoFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the id is absent or the view is
    // not a TextView.
    target.version_up_to_date = Utils.findRequiredViewAsType(source, R.id.version_up_to_date, "field 'version_up_to_date'", TextView.class);
    target.mSoftware = Utils.findRequiredViewAsType(source, R.id.FragmentO2InfoTextSoftware, "field 'mSoftware'", TextView.class);
    target.mSoftwareNew = Utils.findRequiredViewAsType(source, R.id.FragmentO2InfoTextSoftwareNew, "field 'mSoftwareNew'", TextView.class);
    target.mUpdate = Utils.findRequiredViewAsType(source, R.id.FragmentO2InfoBnUpdate, "field 'mUpdate'", Button.class);
    target.lin_update_back = Utils.findRequiredViewAsType(source, R.id.lin_update_back, "field 'lin_update_back'", LinearLayout.class);
    target.tv_last_ver = Utils.findRequiredViewAsType(source, R.id.tv_last_ver, "field 'tv_last_ver'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2InfoFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails fast instead of silently
    // nulling already released views.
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

/*
 * Connects FragmentScanDialog to its inflated layout. The constructor looks up seven views by id
 * in the source view and stores each in a field of the target. unbind sets the same fields back to
 * null. The constructor has to run before unbind, and unbind works only once per binding object.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class FragmentScanDialog_ViewBinding implements Unbinder {
  private FragmentScanDialog target;

  @UiThread
  public FragmentScanDialog_ViewBinding(FragmentScanDialog target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type. The quoted
    // description only names the field in the error ButterKnife raises, so a renamed field should
    // have its description updated too.
    target.linearProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'linearProgress'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progress'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lvDevice = Utils.findRequiredViewAsType(source, R.id.list_device, "field 'lvDevice'", ListView.class);
    target.btnExist = Utils.findRequiredViewAsType(source, R.id.btn_exist, "field 'btnExist'", Button.class);
    target.btnOffline = Utils.findRequiredViewAsType(source, R.id.btn_offline, "field 'btnOffline'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the fields are nulled makes a second unbind throw, instead of
    // silently nulling fields on an object that may already be rebound.
    FragmentScanDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment keeps no references to the views of the layout it was bound to.
    target.linearProgress = null;
    target.progress = null;
    target.tvProgress = null;
    target.tvTitle = null;
    target.lvDevice = null;
    target.btnExist = null;
    target.btnOffline = null;
  }
}

/*
 * ButterKnife view binding for CloudActivity: it looks up the back layout, both buttons and the
 * cloud status image by id, stores them in the activity's fields, and releases them in unbind. The
 * activity's click listeners and event handlers rely on these fields being filled first.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class CloudActivity_ViewBinding implements Unbinder {
  private CloudActivity target;

  @UiThread
  public CloudActivity_ViewBinding(CloudActivity target) {
    // Uses the window's decor view as the search root when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudActivity_ViewBinding(CloudActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the expected class.
    target.lin_cloud_back = Utils.findRequiredViewAsType(source, R.id.lin_cloud_back, "field 'lin_cloud_back'", LinearLayout.class);
    target.bt_manual_sync = Utils.findRequiredViewAsType(source, R.id.bt_manual_sync, "field 'bt_manual_sync'", Button.class);
    target.bt_access_cloud = Utils.findRequiredViewAsType(source, R.id.bt_access_cloud, "field 'bt_access_cloud'", Button.class);
    target.iv_manual_cloud = Utils.findRequiredViewAsType(source, R.id.iv_manual_cloud, "field 'iv_manual_cloud'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudActivity target = this.target;
    // A second unbind throws because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_cloud_back = null;
    target.bt_manual_sync = null;
    target.bt_access_cloud = null;
    target.iv_manual_cloud = null;
  }
}

/*
 * Connects DeviceFragment's view fields to views found by id in a layout root and drops those
 * references in unbind. The constructor fills every field with a required lookup, so source must
 * contain all of the ids. unbind clears the same fields and the stored target in one pass, which
 * allows a single call per instance.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.widget.BatteryView;

public class DeviceFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; it is held only until unbind, whose null check depends
   * on it.
   */
  private DeviceFragment target;

  /**
   * Every lookup is required: a missing id, or a view that cannot be cast to the field's type,
   * ends construction with an exception naming the field, and fields assigned earlier in the
   * constructor stay set.
   */
  @UiThread
  public DeviceFragment_ViewBinding(DeviceFragment target, View source) {
    this.target = target;

    // The RelativeLayout fields, here and rl_choose_device and rl_factory_reset below, are bound
    // only as containers; this class attaches no listeners to any view.
    target.rl_intensity = Utils.findRequiredViewAsType(source, R.id.rl_intensity, "field 'rl_intensity'", RelativeLayout.class);
    target.rl_threshold = Utils.findRequiredViewAsType(source, R.id.rl_threshold, "field 'rl_threshold'", RelativeLayout.class);
    target.rl_steps_goal = Utils.findRequiredViewAsType(source, R.id.rl_steps_goal, "field 'rl_steps_goal'", RelativeLayout.class);
    target.rl_device_update = Utils.findRequiredViewAsType(source, R.id.rl_device_update, "field 'rl_device_update'", RelativeLayout.class);
    // The field name and id differ here: update_redpoint is filled from device_update_msg, so
    // renaming either side must keep this pairing.
    target.update_redpoint = Utils.findRequiredViewAsType(source, R.id.device_update_msg, "field 'update_redpoint'", TextView.class);
    target.rl_choose_device = Utils.findRequiredViewAsType(source, R.id.rl_choose_device, "field 'rl_choose_device'", RelativeLayout.class);
    target.o2_pic = Utils.findRequiredViewAsType(source, R.id.o2_pic, "field 'o2_pic'", ImageView.class);
    // Typed as the app's BatteryView widget, so the fragment can call its methods without a cast.
    target.bv_battery = Utils.findRequiredViewAsType(source, R.id.bv_battery, "field 'bv_battery'", BatteryView.class);
    // The Switch and the EditText on the next line are the only input widgets bound here; every
    // field after them is a TextView, ImageView or RelativeLayout.
    target.st_switch = Utils.findRequiredViewAsType(source, R.id.st_switch, "field 'st_switch'", Switch.class);
    target.et_steps_goal_val = Utils.findRequiredViewAsType(source, R.id.et_steps_goal_val, "field 'et_steps_goal_val'", EditText.class);
    target.o2_name = Utils.findRequiredViewAsType(source, R.id.o2_name, "field 'o2_name'", TextView.class);
    target.tv_battery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tv_battery'", TextView.class);
    target.o2_disconnected = Utils.findRequiredViewAsType(source, R.id.o2_disconnected, "field 'o2_disconnected'", TextView.class);
    target.tv_switch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    target.tv_intensity = Utils.findRequiredViewAsType(source, R.id.tv_intensity, "field 'tv_intensity'", TextView.class);
    target.tv_intensity_val = Utils.findRequiredViewAsType(source, R.id.tv_intensity_val, "field 'tv_intensity_val'", TextView.class);
    target.tv_threshold = Utils.findRequiredViewAsType(source, R.id.tv_threshold, "field 'tv_threshold'", TextView.class);
    target.tv_threshold_val = Utils.findRequiredViewAsType(source, R.id.tv_threshold_val, "field 'tv_threshold_val'", TextView.class);
    target.tv_steps_goal = Utils.findRequiredViewAsType(source, R.id.tv_steps_goal, "field 'tv_steps_goal'", TextView.class);
    target.tv_device_update = Utils.findRequiredViewAsType(source, R.id.tv_device_update, "field 'tv_device_update'", TextView.class);
    target.tv_choose_device = Utils.findRequiredViewAsType(source, R.id.tv_choose_device, "field 'tv_choose_device'", TextView.class);
    // Each pic_ ImageView shares its suffix with a TextView label, for example pic_switch with
    // tv_switch.
    target.pic_switch = Utils.findRequiredViewAsType(source, R.id.pic_switch, "field 'pic_switch'", ImageView.class);
    target.pic_intensity = Utils.findRequiredViewAsType(source, R.id.pic_intensity, "field 'pic_intensity'", ImageView.class);
    target.pic_threshold = Utils.findRequiredViewAsType(source, R.id.pic_threshold, "field 'pic_threshold'", ImageView.class);
    target.pic_steps_goal = Utils.findRequiredViewAsType(source, R.id.pic_steps_goal, "field 'pic_steps_goal'", ImageView.class);
    target.pic_device_update = Utils.findRequiredViewAsType(source, R.id.pic_device_update, "field 'pic_device_update'", ImageView.class);
    target.pic_choose_device = Utils.findRequiredViewAsType(source, R.id.pic_choose_device, "field 'pic_choose_device'", ImageView.class);
    target.iv_device_cloud = Utils.findRequiredViewAsType(source, R.id.iv_device_cloud, "field 'iv_device_cloud'", ImageView.class);
    target.rl_factory_reset = Utils.findRequiredViewAsType(source, R.id.rl_factory_reset, "field 'rl_factory_reset'", RelativeLayout.class);
    target.pic_factory_reset = Utils.findRequiredViewAsType(source, R.id.pic_factory_reset, "field 'pic_factory_reset'", ImageView.class);
    target.tv_factory_reset = Utils.findRequiredViewAsType(source, R.id.tv_factory_reset, "field 'tv_factory_reset'", TextView.class);
    // The last three fields use camel-case names while their ids use underscores, for example
    // valDeviceSN from val_device_sn.
    target.valAppVersion = Utils.findRequiredViewAsType(source, R.id.val_app_version, "field 'valAppVersion'", TextView.class);
    target.valDeviceSN = Utils.findRequiredViewAsType(source, R.id.val_device_sn, "field 'valDeviceSN'", TextView.class);
    target.valDeviceVer = Utils.findRequiredViewAsType(source, R.id.val_device_ver, "field 'valDeviceVer'", TextView.class);
  }

  /**
   * target is cleared before the fields, so a second call finds null and throws
   * IllegalStateException instead of clearing again.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets the same 34 fields to null in binding order, releasing the views of source; a field
    // left out of this list would keep its view reachable after unbind.
    target.rl_intensity = null;
    target.rl_threshold = null;
    target.rl_steps_goal = null;
    target.rl_device_update = null;
    target.update_redpoint = null;
    target.rl_choose_device = null;
    target.o2_pic = null;
    target.bv_battery = null;
    target.st_switch = null;
    target.et_steps_goal_val = null;
    target.o2_name = null;
    target.tv_battery = null;
    target.o2_disconnected = null;
    target.tv_switch = null;
    target.tv_intensity = null;
    target.tv_intensity_val = null;
    target.tv_threshold = null;
    target.tv_threshold_val = null;
    target.tv_steps_goal = null;
    target.tv_device_update = null;
    target.tv_choose_device = null;
    target.pic_switch = null;
    target.pic_intensity = null;
    target.pic_threshold = null;
    target.pic_steps_goal = null;
    target.pic_device_update = null;
    target.pic_choose_device = null;
    target.iv_device_cloud = null;
    target.rl_factory_reset = null;
    target.pic_factory_reset = null;
    target.tv_factory_reset = null;
    target.valAppVersion = null;
    target.valDeviceSN = null;
    target.valDeviceVer = null;
  }
}

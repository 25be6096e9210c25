/*
 * Binds the AboutFragment fields marked @BindView to the views of its inflated layout, then clears
 * them again. The constructor runs on the UI thread and looks up each of the 25 ids in source,
 * assigning the view to its field; it throws if a view is missing or has another type. unbind
 * nulls the same fields so the fragment no longer holds the views. Each field must be listed in
 * both the constructor and unbind, and each id must match the field's @BindView annotation.
 */
package com.evvelor.plusebito2CN.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;

public class AboutFragment_ViewBinding implements Unbinder
{
    /**
     * The fragment whose fields are bound. unbind sets it to null to mark the binding as cleared.
     */
    private AboutFragment target;

    /**
     * The string passed with each lookup names the field in the exception ButterKnife raises when
     * the id is not found in source or the view cannot be cast to the given type.
     */
    @UiThread
    public AboutFragment_ViewBinding(AboutFragment target, View source)
    {
        this.target = target;

        target.rl_my_account = Utils.findRequiredViewAsType(source, R.id.rl_my_account, "field 'rl_my_account'", RelativeLayout.class);
        target.rl_medical_ID = Utils.findRequiredViewAsType(source, R.id.rl_medical_ID, "field 'rl_medical_ID'", RelativeLayout.class);
        target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
        target.rl_sex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
        target.rl_height = Utils.findRequiredViewAsType(source, R.id.rl_height, "field 'rl_height'", RelativeLayout.class);
        target.rl_weight = Utils.findRequiredViewAsType(source, R.id.rl_weight, "field 'rl_weight'", RelativeLayout.class);
        target.rl_birthday = Utils.findRequiredViewAsType(source, R.id.rl_birthday, "field 'rl_birthday'", RelativeLayout.class);
        target.st_auto_sync = Utils.findRequiredViewAsType(source, R.id.st_auto_sync, "field 'st_auto_sync'", Switch.class);
        target.pic_auto_sync = Utils.findRequiredViewAsType(source, R.id.pic_auto_sync, "field 'pic_auto_sync'", ImageView.class);
        target.tv_auto_sync = Utils.findRequiredViewAsType(source, R.id.tv_auto_sync, "field 'tv_auto_sync'", TextView.class);
        target.tv_my_account_val = Utils.findRequiredViewAsType(source, R.id.tv_my_account_val, "field 'tv_my_account_val'", TextView.class);
        target.tv_medical_ID_val = Utils.findRequiredViewAsType(source, R.id.tv_medical_ID_val, "field 'tv_medical_ID_val'", TextView.class);
        target.tv_name_val = Utils.findRequiredViewAsType(source, R.id.tv_name_val, "field 'tv_name_val'", TextView.class);
        target.tv_sex_val = Utils.findRequiredViewAsType(source, R.id.tv_sex_val, "field 'tv_sex_val'", TextView.class);
        target.tv_height_val = Utils.findRequiredViewAsType(source, R.id.tv_height_val, "field 'tv_height_val'", TextView.class);
        target.tv_weight_val = Utils.findRequiredViewAsType(source, R.id.tv_weight_val, "field 'tv_weight_val'", TextView.class);
        target.tv_birthday_val = Utils.findRequiredViewAsType(source, R.id.tv_birthday_val, "field 'tv_birthday_val'", TextView.class);
        target.tv_version_val = Utils.findRequiredViewAsType(source, R.id.tv_version_val, "field 'tv_version_val'", TextView.class);
        target.iv_me_cloud = Utils.findRequiredViewAsType(source, R.id.iv_me_cloud, "field 'iv_me_cloud'", ImageView.class);
        target.pic_medical_ID = Utils.findRequiredViewAsType(source, R.id.pic_medical_ID, "field 'pic_medical_ID'", ImageView.class);
        target.pic_name = Utils.findRequiredViewAsType(source, R.id.pic_name, "field 'pic_name'", ImageView.class);
        target.pic_sex = Utils.findRequiredViewAsType(source, R.id.pic_sex, "field 'pic_sex'", ImageView.class);
        target.pic_height = Utils.findRequiredViewAsType(source, R.id.pic_height, "field 'pic_height'", ImageView.class);
        target.pic_weight = Utils.findRequiredViewAsType(source, R.id.pic_weight, "field 'pic_weight'", ImageView.class);
        target.pic_birthday = Utils.findRequiredViewAsType(source, R.id.pic_birthday, "field 'pic_birthday'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        AboutFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rl_my_account = null;
        target.rl_medical_ID = null;
        target.rl_name = null;
        target.rl_sex = null;
        target.rl_height = null;
        target.rl_weight = null;
        target.rl_birthday = null;
        target.st_auto_sync = null;
        target.pic_auto_sync = null;
        target.tv_auto_sync = null;
        target.tv_my_account_val = null;
        target.tv_medical_ID_val = null;
        target.tv_name_val = null;
        target.tv_sex_val = null;
        target.tv_height_val = null;
        target.tv_weight_val = null;
        target.tv_birthday_val = null;
        target.tv_version_val = null;
        target.iv_me_cloud = null;
        target.pic_medical_ID = null;
        target.pic_name = null;
        target.pic_sex = null;
        target.pic_height = null;
        target.pic_weight = null;
        target.pic_birthday = null;
    }
}

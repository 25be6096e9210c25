/*
 * Displays the user's stored profile, the app's version name and an auto-sync switch, and sends
 * taps on profile rows to the matching editing activities. Profile values, login credentials and
 * the auto-sync flag are all read through PreferenceUtils under string keys such as "email",
 * "medicalId" and "auto_sync". onCreateView binds the views and wires the listeners. onResume
 * refreshes the cloud icon, the value texts and each row's enabled state. EventBus events received
 * between onCreate and onDestroy update the cloud icon while the screen is open. The profile rows
 * need a stored medical ID, and the medical ID row needs stored credentials; otherwise an alert
 * dialog is shown.
 */
package com.evvelor.plusebito2CN.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.BirthdayActivity;
import com.evvelor.plusebito2CN.activity.CloudActivity;
import com.evvelor.plusebito2CN.activity.HeightActivity;
import com.evvelor.plusebito2CN.activity.LoginActivity;
import com.evvelor.plusebito2CN.activity.MedicalIDActivity;
import com.evvelor.plusebito2CN.activity.NameActivity;
import com.evvelor.plusebito2CN.activity.SexActivity;
import com.evvelor.plusebito2CN.activity.WeightActivity;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.eventBusEvent.FlushIvEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.eventBusEvent.UploadDataEvent;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * AboutFragment: shows the user profile, the app version and the auto sync setting
 */
public class AboutFragment extends Fragment implements View.OnClickListener
{
    /**
     * The seven tappable rows. initListener registers this fragment as their click listener, and
     * onClick dispatches on their ids.
     */
    @BindView(R.id.rl_my_account)
    RelativeLayout rl_my_account;
    @BindView(R.id.rl_medical_ID)
    RelativeLayout rl_medical_ID;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.rl_height)
    RelativeLayout rl_height;
    @BindView(R.id.rl_weight)
    RelativeLayout rl_weight;
    @BindView(R.id.rl_birthday)
    RelativeLayout rl_birthday;
    /**
     * Shows and writes the "auto_sync" preference; initListener restores its state and attaches
     * its change listener.
     */
    @BindView(R.id.st_auto_sync)
    Switch st_auto_sync;
    @BindView(R.id.pic_auto_sync)
    ImageView pic_auto_sync;
    @BindView(R.id.tv_auto_sync)
    TextView tv_auto_sync;
    /**
     * Value texts that showProfileVal fills on every onResume; tv_version_val below is filled by
     * initVersion instead.
     */
    @BindView(R.id.tv_my_account_val)
    TextView tv_my_account_val;
    @BindView(R.id.tv_medical_ID_val)
    TextView tv_medical_ID_val;
    @BindView(R.id.tv_name_val)
    TextView tv_name_val;
    @BindView(R.id.tv_sex_val)
    TextView tv_sex_val;
    @BindView(R.id.tv_height_val)
    TextView tv_height_val;
    @BindView(R.id.tv_weight_val)
    TextView tv_weight_val;
    @BindView(R.id.tv_birthday_val)
    TextView tv_birthday_val;
    @BindView(R.id.tv_version_val)
    TextView tv_version_val;
    /**
     * Cloud status icon. The three event handlers and onResume change it, and tapping it opens
     * CloudActivity.
     */
    @BindView(R.id.iv_me_cloud)
    ImageView iv_me_cloud;
    /**
     * Row icons that onLineShow and offLineShow swap between two sets of drawables.
     */
    @BindView(R.id.pic_medical_ID)
    ImageView pic_medical_ID;
    @BindView(R.id.pic_name)
    ImageView pic_name;
    @BindView(R.id.pic_sex)
    ImageView pic_sex;
    @BindView(R.id.pic_height)
    ImageView pic_height;
    @BindView(R.id.pic_weight)
    ImageView pic_weight;
    @BindView(R.id.pic_birthday)
    ImageView pic_birthday;

    /**
     * Create fragment UI, init setting
     *
     * @param inflater           inflater for the layout
     * @param container          parent view of the fragment
     * @param savedInstanceState saved state
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // injects the views with the annotation @BindView
        ButterKnife.bind(this, rootView);

        // A Handler built with no arguments posts to the current thread's looper, which is the
        // main thread here. So initVersion runs on the UI thread after onCreateView has returned,
        // at least 50 ms later. initVersion calls getActivity(), so it runs only while the fragment
        // is still attached.
        new android.os.Handler().postDelayed(new Runnable()
                                             {
                                                 @Override
                                                 public void run()
                                                 {
                                                     if (isAdded())
                                                         initVersion();
                                                 }
                                             }
                , 50
        );

        // initListener uses the bound views, so it must come after ButterKnife.bind.
        initListener();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, so the three @Subscribe methods below
        // receive events for that whole span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so it can change iv_me_cloud directly. While uploading, xUtils
     * loads the GIF from the app's assets; setIgnoreGif(false) keeps it animated, and the memory
     * cache avoids decoding it again on later events. Otherwise the static uploaded drawable
     * replaces it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushUpLoadEvent(FlushUpLoadEvent flushUpLoadEvent)
    {
        if (flushUpLoadEvent.isUpLoading())
        {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(iv_me_cloud, "assets://uploading.gif", imageOptions);
        }
        else {
            iv_me_cloud.setImageResource(R.drawable.uploaded);
        }

    }

    /**
     * Only a true isFlush() refreshes the icon; an event carrying false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushIvEvent(FlushIvEvent flushIvEvent)
    {
        if (flushIvEvent.isFlush())
        {
            Constant.initCloudIV(getActivity(), iv_me_cloud);
        }
    }

    /**
     * Any network event, whatever it carries, runs the same icon refresh as onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent netWorkEvent)
    {
        Constant.initCloudIV(getActivity(), iv_me_cloud);
    }

    /**
     * Reads the versionName of the app's own package from PackageManager. On NameNotFoundException
     * the stack trace is printed, and tv_version_val keeps whatever text it already has.
     */
    private void initVersion()
    {
        PackageManager packageManager = getActivity().getPackageManager();
        String version;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packInfo.versionName;
            tv_version_val.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Makes this fragment the click listener of the cloud icon and all seven rows, then restores
     * the auto-sync switch.
     */
    private void initListener()
    {
        iv_me_cloud.setOnClickListener(this);
        rl_my_account.setOnClickListener(this);
        rl_medical_ID.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);

        // The switch is checked only when readBoolPreferences returns true. Its state is set
        // before the change listener is attached, so restoring it neither rewrites the preference
        // nor posts an upload event.
        if (!PreferenceUtils.readBoolPreferences(getActivity().getApplicationContext(), "auto_sync"))
            st_auto_sync.setChecked(false);
        else st_auto_sync.setChecked(true);


        st_auto_sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Turning the switch on stores true and at once posts UploadDataEvent(true) to any
                // subscriber. Turning it off only stores false and posts nothing.
                if (isChecked)
                {
                    PreferenceUtils.savePreferences(getActivity().getApplicationContext(), "auto_sync", true);
                    EventBus.getDefault().post(new UploadDataEvent(true));
                }
                else
                {
                    PreferenceUtils.savePreferences(getActivity().getApplicationContext(), "auto_sync", false);
                }

            }
        });
    }

    /**
     * Runs each time the fragment returns to the foreground, including after an editing activity
     * started from onClick closes, so edits made there show up. judgeLogin runs last and sets the
     * rows' enabled state and icons from the stored credentials.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Constant.initCloudIV(getActivity(),iv_me_cloud);
        showProfileVal();
        judgeLogin();
    }

    private void judgeLogin()
    {
        String email, password;
        email = PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "email");
        password = PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "password");
        if (email == null || email.equals("") || password == null || password.equals(""))
            offLineShow();
        else onLineShow();
    }

    /**
     * Copies each stored profile string into its value text, reading the preference once for the
     * test and again for the text. A null email falls back to the my_account_val string, but an
     * empty email is shown as empty text. The other fields show empty text when null, and also for
     * "--" (name, gender, height, weight) or "0000-00-00" (birthday). Height gets "cm" appended,
     * so "172" shows as "172cm"; weight is shown as stored.
     */
    private void showProfileVal()
    {

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "email") != null)
        {
            tv_my_account_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "email"));
        }
        else
        {
            tv_my_account_val.setText(getResources().getString(R.string.my_account_val));
        }


        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId") != null)
            tv_medical_ID_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId"));
        else tv_medical_ID_val.setText("");

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "name") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "name").equals("--"))
            tv_name_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "name"));
        else tv_name_val.setText("");

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "gender") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "gender").equals("--"))
            tv_sex_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "gender"));
        else tv_sex_val.setText("");

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "height") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "height").equals("--"))
            tv_height_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "height") + "cm");
        else tv_height_val.setText("");

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "weight") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "weight").equals("--"))
            tv_weight_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "weight"));
        else tv_weight_val.setText("");

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "birthday") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "birthday").equals("0000-00-00"))
            tv_birthday_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "birthday"));
        else tv_birthday_val.setText("");
    }

    /**
     * One-button alert shown when a profile row is tapped with no stored "medicalId"; the confirm
     * button only dismisses it.
     */
    private void showDialog()
    {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), 1);
        sweetAlertDialog.setContentText(getResources().getString(R.string.empty_medical_id))
                .setTitleText("")
                .setConfirmText(getResources().getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * The same kind of alert, with the not_login text, shown for the medical ID row when
     * credentials are missing.
     */
    private void showLoginDialog()
    {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), 1);
        sweetAlertDialog.setContentText(getResources().getString(R.string.not_login))
                .setTitleText("")
                .setConfirmText(getResources().getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Dispatches on the view id. The cloud icon and the account row always open their activity.
     * The medical ID row tests only that "email" and "password" are non-null, so empty strings
     * pass here, unlike in judgeLogin. The other profile rows need a non-null "medicalId". Rows
     * disabled by offLineShow pass no clicks to this method.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_me_cloud:
                Intent intent0 = new Intent(getActivity(), CloudActivity.class);
                startActivity(intent0);
                break;
            case R.id.rl_my_account:
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_medical_ID:

                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "email") != null && PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "password") != null)
                {
                    Intent intent2 = new Intent(getActivity(), MedicalIDActivity.class);
                    startActivity(intent2);
                }
                else
                {
                    showLoginDialog();
                }
                break;
            case R.id.rl_name:
                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId") != null)
                {
                    Intent intent3 = new Intent(getActivity(), NameActivity.class);
                    startActivity(intent3);
                }
                else showDialog();

                break;
            case R.id.rl_sex:

                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId") != null)
                {
                    Intent intent4 = new Intent(getActivity(), SexActivity.class);
                    startActivity(intent4);
                }
                else showDialog();
                break;
            case R.id.rl_height:
                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId") != null)
                {
                    Intent intent5 = new Intent(getActivity(), HeightActivity.class);
                    startActivity(intent5);
                }
                else showDialog();
                break;
            case R.id.rl_weight:
                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId") != null)
                {
                    Intent intent6 = new Intent(getActivity(), WeightActivity.class);
                    startActivity(intent6);
                }
                else showDialog();
                break;
            case R.id.rl_birthday:

                if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId") != null)
                {
                    Intent intent7 = new Intent(getActivity(), BirthdayActivity.class);
                    startActivity(intent7);
                }
                else
                {
                    showDialog();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Disables the six profile rows and switches their icons to the second drawable set. The
     * account row and the cloud icon stay enabled, so LoginActivity can still be opened.
     */
    private void offLineShow()
    {
        rl_medical_ID.setEnabled(false);
        rl_name.setEnabled(false);
        rl_sex.setEnabled(false);
        rl_height.setEnabled(false);
        rl_weight.setEnabled(false);
        rl_birthday.setEnabled(false);

        pic_medical_ID.setImageResource(R.drawable.medical_id2);
        pic_name.setImageResource(R.drawable.name2);
        pic_sex.setImageResource(R.drawable.sex2);
        pic_height.setImageResource(R.drawable.height2);
        pic_weight.setImageResource(R.drawable.weight2);
        pic_birthday.setImageResource(R.drawable.birthday2);

    }

    /**
     * Counterpart of offLineShow: re-enables the same six rows and restores the first icon set.
     * Both methods must cover the same rows and icons.
     */
    private void onLineShow()
    {
        rl_medical_ID.setEnabled(true);
        rl_name.setEnabled(true);
        rl_sex.setEnabled(true);
        rl_height.setEnabled(true);
        rl_weight.setEnabled(true);
        rl_birthday.setEnabled(true);

        pic_medical_ID.setImageResource(R.drawable.medical_id);
        pic_name.setImageResource(R.drawable.name);
        pic_sex.setImageResource(R.drawable.sex);
        pic_height.setImageResource(R.drawable.height);
        pic_weight.setImageResource(R.drawable.weight);
        pic_birthday.setImageResource(R.drawable.birthday);

    }
}

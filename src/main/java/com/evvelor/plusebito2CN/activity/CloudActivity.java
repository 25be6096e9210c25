/*
 * Cloud screen with a sync status icon, a manual sync button and a button that opens the service
 * site in a browser chooser. It registers with EventBus in onCreate and unregisters in onDestroy.
 * Upload events switch the icon between an animated GIF and the uploaded drawable. Network events
 * and onResume redraw the icon through Constant.initCloudIV. Manual sync only posts an
 * UploadDataEvent for whichever subscriber performs the upload.
 */
package com.evvelor.plusebito2CN.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.plusebito2CN.eventBusEvent.NetWorkEvent;
import com.evvelor.plusebito2CN.eventBusEvent.UploadDataEvent;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CloudActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.lin_cloud_back)
    LinearLayout lin_cloud_back;

    @BindView(R.id.bt_manual_sync)
    Button bt_manual_sync;

    @BindView(R.id.bt_access_cloud)
    Button bt_access_cloud;

    @BindView(R.id.iv_manual_cloud)
    ImageView iv_manual_cloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        ButterKnife.bind(this);
        // Registered after ButterKnife.bind so subscriber methods find the views already assigned.
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);
        initListenerAndViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume so the icon reflects changes made while the screen was hidden.
        Constant.initCloudIV(this, iv_manual_cloud);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes the ImageView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushUpLoadEvent(FlushUpLoadEvent flushUpLoadEvent) {
        if (flushUpLoadEvent.isUpLoading()) {
            // GIFs are not ignored, so the uploading image animates, and memory caching avoids
            // decoding it again on each event.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setUseMemCache(true)
                    .build();

            x.image().bind(iv_manual_cloud, "assets://uploading.gif", imageOptions);

        } else {
            iv_manual_cloud.setImageResource(R.drawable.uploaded);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent netWorkEvent){
        Constant.initCloudIV(this,  iv_manual_cloud);
    }

    /**
     * 初始化控件
     */
    private void initListenerAndViews(){
        lin_cloud_back.setOnClickListener(this);
        bt_manual_sync.setOnClickListener(this);
        bt_access_cloud.setOnClickListener(this);
        // The auto_sync flag is read only here at creation: when it is off the button is clickable
        // and light blue, when it is on it is unclickable and grey.
        if (!PreferenceUtils.readBoolPreferences(getApplicationContext(), "auto_sync")){
            bt_manual_sync.setClickable(true);
            bt_manual_sync.setBackgroundColor(getResources().getColor(R.color.light_blue));
        } else {
            bt_manual_sync.setClickable(false);
            bt_manual_sync.setBackgroundColor(getResources().getColor(R.color.transparent_grey));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){


            case R.id.lin_cloud_back:
                finish();
                break;

            case R.id.bt_manual_sync:
                EventBus.getDefault().post(new UploadDataEvent(true));
                break;

            case R.id.bt_access_cloud:
                Uri uri = Uri.parse("https://service.example");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                // Checking resolveActivity first avoids ActivityNotFoundException when no
                // installed app handles the VIEW intent.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser
                            (intent, getResources().getString(R.string.choose_a_browser)));
                }
                break;
        }
    }
}

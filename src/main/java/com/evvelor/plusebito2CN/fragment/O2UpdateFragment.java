/*
 * The fragment registers on EventBus in onCreate and unregisters in onDestroy, so it gets
 * ProgressEvent and EndUpdateEvent for its whole life, not only while its view exists. setArgument
 * must be called before the view is created, because onCreateView reads mHandler and mPatch. The
 * sent field is a running byte total shared by the download callback and the progress handler. The
 * ended field makes the end message go out only once.
 */
package com.evvelor.plusebito2CN.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.element.O2MobilePatch;
import com.evvelor.plusebito2CN.eventBusEvent.EndUpdateEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ProgressEvent;
import com.evvelor.plusebito2CN.eventBusEvent.UpdateO2Event;
import com.evvelor.plusebito2CN.tools.NetWorkUtils;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The packet update of a 1611 device: downloads the image the patch names and hands it to
 * DeviceUpdateActivity (UpdateO2Event), whose packets grow the arc (ProgressEvent); the end and a
 * missing network go back to DeviceUpdateActivity's handler (1007, 1006; 1020 when the download
 * fails).
 */
public class O2UpdateFragment extends Fragment {
    /**
     * Null until onCreateView binds it, which is why both event handlers check it before touching
     * the arc.
     */
    @BindView(R.id.arc_progress)
    ArcProgress mArcProgress;
    private Handler mHandler;
    private O2MobilePatch mPatch;
    /**
     * The sum of all ProgressEvent byte counts since the last image download succeeded.
     */
    private int sent;
    /**
     * Never reset, so one fragment instance reports the end of one update only.
     */
    private boolean ended;

    public void setArgument(Handler handler, O2MobilePatch patch) {
        mHandler = handler;
        mPatch = patch;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_o2_update, container, false);
        ButterKnife.bind(this, rootView);
        mArcProgress.setMax(100);
        mArcProgress.setProgress(0);
        // Without a network only 1006 is sent and nothing is downloaded. With a network but a null
        // patch nothing happens, and the arc stays at 0.
        if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
            MsgUtils.sendMsg(mHandler, 1006);
        } else if (mPatch != null) {
            downloadImage();
        }
        return rootView;
    }

    private void downloadImage() {
        x.http().get(new RequestParams(mPatch.getFileLocate()), new Callback.CommonCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                SuperLogUtils.d("firmware image: " + result.length + " bytes");
                // Reset before posting the image, so packets of a new image count from zero rather
                // than adding to an earlier total.
                sent = 0;
                EventBus.getDefault().post(new UpdateO2Event(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SuperLogUtils.d("firmware download failed: " + ex.getMessage());
                // Only the handler is told; the arc keeps whatever value it last had.
                MsgUtils.sendMsg(mHandler, 1020);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
        // The total still grows while the arc is null, so the percentage stays correct once the
        // view exists.
        sent += event.getSent();
        // A file size of zero or less is skipped to avoid dividing by zero.
        if (mArcProgress != null && event.getFileSize() > 0) {
            // The long multiply keeps sent * 100 from overflowing an int on images above about 21
            // MB. For example, 1024 bytes sent of 2048 gives 50. The min caps the value at 100 if
            // the packets add up to more than the file size.
            mArcProgress.setProgress(Math.min(100, (int) (sent * 100L / event.getFileSize())));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEndUpdateEvent(EndUpdateEvent event) {
        if (ended) {
            return;
        }
        ended = true;
        if (mArcProgress != null) {
            // Set to 100 outright, so the arc ends full even when the packet byte counts fell
            // short of the file size.
            mArcProgress.setProgress(100);
        }
        MsgUtils.sendMsg(mHandler, 1007);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

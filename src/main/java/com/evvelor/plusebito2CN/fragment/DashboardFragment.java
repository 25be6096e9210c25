/*
 * Shows live readings from an O2 device on a dashboard, with two arc gauges for SpO2 and heart
 * rate plus a battery icon and label. Subscribers receive EventBus events on the main thread. A
 * non-cancel TimerEvent, or a later ServiceEvent, calls initDevice, which either shows the offline
 * state or starts two timers: one asks the device for instant parameters every 3 s and one blinks
 * the heart-rate label every 2 s. Each FlushDashBoardEvent redraws the gauges and battery and
 * saves the battery text to preferences. Timer threads change views only through mHandler
 * messages, and a cancel TimerEvent stops every timer and may copy the saved battery text into the
 * device's database row.
 */
package com.evvelor.plusebito2CN.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.activity.DetailActivity;
import com.evvelor.plusebito2CN.application.BleApplication;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.bluetooth.BTWriteUtils;
import com.evvelor.plusebito2CN.eventBusEvent.BooleanEvent;
import com.evvelor.plusebito2CN.eventBusEvent.FlushDashBoardEvent;
import com.evvelor.plusebito2CN.eventBusEvent.ServiceEvent;
import com.evvelor.plusebito2CN.eventBusEvent.TimerEvent;
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.mesurement.ParaInstantData;
import com.evvelor.plusebito2CN.utils.MsgUtils;
import com.evvelor.plusebito2CN.utils.PreferenceUtils;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.widget.ArcProgress;
import com.evvelor.plusebito2CN.widget.BatteryView;
import com.landatia.sdk.ble.IBle;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import static com.evvelor.plusebito2CN.application.Constant.batteryTimer;
import static com.evvelor.plusebito2CN.application.Constant.cancelBatteryTimer;
import static com.evvelor.plusebito2CN.application.Constant.connected;
import static com.evvelor.plusebito2CN.application.Constant.requestFailed;
import static com.evvelor.plusebito2CN.application.Constant.sDeviceAddress;
import static com.evvelor.plusebito2CN.application.Constant.sO2Device;

public class DashboardFragment extends Fragment
{
    /**
     * Inflated once and kept, so later onCreateView calls return the same view instead of
     * inflating again.
     */
    private View rootView;
    @BindView(R.id.arc_o2_progress)
    ArcProgress arc_o2_progress;
    @BindView(R.id.arc_hr_progress)
    ArcProgress arc_hr_progress;
    @Nullable
    @BindView(R.id.tv_fitness_spo2)
    TextView tv_fitness_spo2;
    @Nullable
    @BindView(R.id.tv_fitness_hr)
    TextView tv_fitness_hr;
    @Nullable
    @BindView(R.id.bv_dash_battery)
    BatteryView bv_dash_battery;
    @Nullable
    @BindView(R.id.tv_battery_val)
    TextView tv_battery_val;
    @Nullable
    @BindView(R.id.tv_state)
    TextView tv_state;
    private IBle mBle;
    /**
     * Polling timer that correctMode schedules every 3000 ms; a cancelled Timer cannot be
     * rescheduled, so each restart assigns a new instance.
     */
    @NonNull
    private Timer mTimer = new Timer();
    /**
     * Sends message 1008 to mHandler every 2000 ms to blink the heart-rate label.
     */
    @NonNull
    private Timer mPicTimer = new Timer();
    DetailActivity.ViewPagerAdapter adapter;
    /**
     * Set true by a non-cancel TimerEvent and false by a cancel one; onServiceEvent re-initialises
     * the display only while it is true.
     */
    private boolean flag = false;
    /**
     * Thread started by the last cancel TimerEvent to write the battery value to the database; it
     * is interrupted and dropped when a non-cancel TimerEvent arrives.
     */
    @Nullable
    private Thread mDBThread;
    private DbManager db;
    /**
     * Hides the heart-rate label and shows it again 1000 ms later; because message 1008 arrives
     * every 2000 ms, the label is hidden for 1 s and visible for 1 s.
     */
    private void flushBV()
    {
        tv_fitness_hr.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                tv_fitness_hr.setVisibility(View.VISIBLE);
            }
        },1000);
    }
    /**
     * Created on the thread that builds the fragment, so timer threads post message codes here and
     * every view change they cause runs on that thread.
     */
    @NonNull
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // blink the heart rate label
                case 1008:
                    flushBV();
                    break;

                // charging animation: step the battery level up by 20
                case 1009:
                    // Example: 60 becomes 80 and 80 becomes 100; from 100 the sum exceeds 100, so
                    // the level wraps to 0, giving the cycle 0, 20, …, 100 once per second while
                    // charging.
                    if (bv_dash_battery.getPower()+20 > 100)
                    {
                        bv_dash_battery.setPower(0);
                    }
                    else if (bv_dash_battery.getPower()+20 == 100)
                    {
                        bv_dash_battery.setPower(100);
                    }
                    else
                    {
                        bv_dash_battery.setPower(bv_dash_battery.getPower()+20);
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered only in onDestroy, so the @Subscribe methods keep
        // receiving events while the view is gone.
        EventBus.getDefault().register(this);
        BleApplication application = (BleApplication) getActivity().getApplicationContext();
        mBle = application.getIBle();
        // Database handle from the application's DAO config, used by the cancel branch of
        // onTimerEvent.
        db = x.getDb(application.getDaoConfig());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        // Binding runs on every call, including when rootView is reused, so the view fields always
        // point into the returned view.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(@NonNull TimerEvent timerEvent)
    {
        if (timerEvent.isCancel())
        {
            mTimer.cancel();
            cancelBatteryTimer();
            mPicTimer.cancel();
            // getCurMode must return a decimal string, because Integer.valueOf throws otherwise;
            // only mode 1 persists the battery value.
            if (Constant.connected && Integer.valueOf(Constant.sO2Device.getCurMode()) == 1)
            {
                mDBThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Writes the battery text last saved by onFlushDashBoardEvent, for
                            // example "85%", into the mCurBAT column of the row whose mSN matches
                            // the device, then reloads sO2Device from that row.
                            db.update(O2Device.class, WhereBuilder.b("mSN", "=", sO2Device.getSN()),
                                    new KeyValue("mCurBAT", PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_power")));
                            sO2Device = db.findById(O2Device.class, sO2Device.getSN());

                        }
                        catch (DbException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                mDBThread.start();

            }
            flag = false;
        }
        else
        {
            initDevice();
            // Drops the persistence thread of an earlier cancel so that the next cancel starts a
            // fresh one.
            if (mDBThread != null)
            {
                mDBThread.interrupt();
                mDBThread = null;
            }
            flag = true;
        }
    }

    /**
     * Chooses the display from the shared connected flag: offline text with placeholder gauges, or
     * the stored battery state plus the polling and blink timers.
     */
    private void initDevice()
    {
        if (!connected)
        {
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText(R.string.device_offline);
            notCorrectMode();
        }
        else
        {
            correctMode();
        }
    }

    /**
     * Hides the battery icon and value and puts "--" in both gauges; since the SpO2 text is "--",
     * the suffix becomes a blank rather than "%".
     */
    private void notCorrectMode()
    {
        tv_battery_val.setVisibility(View.INVISIBLE);
        bv_dash_battery.setVisibility(View.INVISIBLE);

        arc_o2_progress.setMainText("--");
        if (arc_o2_progress.getMainText().equals("--"))
        {
            arc_o2_progress.setSuffixText(" ");
        }
        else
        {
            arc_o2_progress.setSuffixText("%");
        }
        arc_hr_progress.setMainText("--");
    }

    /**
     * Shows the charging text and a green charging icon but does not start the stepping animation
     * that doBatteryTimer drives.
     */
    private void charging()
    {
        bv_dash_battery.setVisibility(View.VISIBLE);
        tv_battery_val.setText(getResources().getString(R.string.charging));
        bv_dash_battery.setCharging(true);
        bv_dash_battery.setColor(getResources().getColor(R.color.green));
    }
    /**
     * Draws the stored battery of sO2Device: the level comes from StringUtils.getBAT of getCurBAT,
     * the label is the raw string, and the colour is red below 30 and green from 30 up.
     */
    private void notCharging()
    {
        bv_dash_battery.setCharging(false);
        bv_dash_battery.setPower(StringUtils.getBAT(sO2Device.getCurBAT()));
        tv_battery_val.setText(sO2Device.getCurBAT());
        if (StringUtils.getBAT(sO2Device.getCurBAT()) < 30)
        {
            bv_dash_battery.setColor(getResources().getColor(R.color.red));
        }
        else
        {
            bv_dash_battery.setColor(getResources().getColor(R.color.green));

        }
    }

    private void correctMode()
    {
        tv_state.setVisibility(View.INVISIBLE);
        bv_dash_battery.setVisibility(View.VISIBLE);
        tv_battery_val.setVisibility(View.VISIBLE);
        // getCurBatState must be non-null; "1" selects the charging look and any other value
        // selects the stored level.
        if (sO2Device.getCurBatState().equals("1"))
        {
            charging();
        }
        else
        {
            notCharging();
        }
        // A repeated initDevice replaces the running timers, so they are stopped first.
        mTimer.cancel();
        mPicTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // requestFailed is shared state; once it is set, the next tick stops this timer,
                // the battery timer and the blink timer, and in this class only onServiceEvent
                // clears it.
                if (requestFailed)
                {
                    mTimer.cancel();
                    cancelBatteryTimer();
                    mPicTimer.cancel();
                }
                else
                {
                    BTWriteUtils.writeInstantParaPkg(sDeviceAddress, mBle);
                }
            }
        }, 100, 3000);
        mPicTimer = new Timer();
        mPicTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                MsgUtils.sendMsg(mHandler, 1008);
            }
        }, 100, 2000);
    }
    /**
     * Starts the shared charging animation, one step per second after a one-second delay; the null
     * check stops repeated charging samples from adding timers while one exists.
     */
    private void doBatteryTimer()
    {
        if (batteryTimer == null)
        {
            batteryTimer = new Timer();
            batteryTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    MsgUtils.sendMsg(mHandler, 1009);
                }
            },1000,1000);
        }
    }
    /**
     * Redraws the gauges and battery from one instant-data sample and records the battery text for
     * the persistence step in onTimerEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlushDashBoardEvent(@NonNull FlushDashBoardEvent flushDashBoardEvent)
    {
        ParaInstantData paraInstantData = flushDashBoardEvent.getParaInstantData();
        // SpO2 values of -1 and 0 show "--"; any other value is truncated to an int for display.
        arc_o2_progress.setMainText((paraInstantData.getSpO2Val() == -1 || paraInstantData.getSpO2Val() == 0 ? "--" : (int) paraInstantData.getSpO2Val()+""));

        if (arc_o2_progress.getMainText().equals("--"))
        {
            arc_o2_progress.setSuffixText(" ");
        }
        else
        {
            arc_o2_progress.setSuffixText("%");
            // Maps 70 to 0 and 100 to about 100 on the arc; for example 85 gives 15 * 3.333 ≈ 50.
            // While "--" is shown, the previous progress stays.
            int lastProgress = (int)((paraInstantData.getSpO2Val() - 70) * 3.3333333333333f);
            arc_o2_progress.setProgress(lastProgress);
        }
        // A heart rate of 65535 or 0 shows "--" and leaves the arc progress unchanged.
        arc_hr_progress.setMainText((paraInstantData.getHrVal() == 65535 || paraInstantData.getHrVal() == 0 ? "--" : paraInstantData.getHrVal()+""));

        if (!arc_hr_progress.getMainText().equals("--"))
        {
            // Maps 30 to 0 and 250 to about 100; for example 96 gives 66 * 0.4545 ≈ 30.
            int lastProgress = (int)((paraInstantData.getHrVal() - 30) * 0.45454545454545f);

            arc_hr_progress.setProgress(lastProgress);
        }

        // Charging state 1 starts the stepping animation instead of drawing the level; any other
        // state stops the animation and draws the reported level, red below 30.
        if (paraInstantData.getChargingState() == 1)
        {
            tv_battery_val.setText(getResources().getString(R.string.charging));
            bv_dash_battery.setCharging(true);
            bv_dash_battery.setColor(getResources().getColor(R.color.green));
            doBatteryTimer();
        }
        else
        {
            tv_battery_val.setText((int)paraInstantData.getBatteryVal()+"%");
            bv_dash_battery.setPower((int)paraInstantData.getBatteryVal());
            bv_dash_battery.setCharging(false);
            cancelBatteryTimer();
            if (paraInstantData.getBatteryVal() < 30)
            {
                bv_dash_battery.setColor(getResources().getColor(R.color.red));

            }
            else
            {
                bv_dash_battery.setColor(getResources().getColor(R.color.green));
            }
        }
        // Saved in both branches as the truncated level plus "%", so 85.6 becomes "85%".
        PreferenceUtils.savePreferences(getActivity().getApplicationContext(), "current_device_power", (int)paraInstantData.getBatteryVal()+"%");

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The timers are not tied to the view, so without this they would keep writing to the
        // device and posting to mHandler.
        mTimer.cancel();
        cancelBatteryTimer();
        mPicTimer.cancel();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent booleanEvent)
    {
        if (!booleanEvent.isConnected())
        {
            // The timers are cancelled after initDevice, so none stay running even if connected
            // was still true and correctMode restarted them.
            initDevice();
            mTimer.cancel();
            cancelBatteryTimer();
            mPicTimer.cancel();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent serviceEvent)
    {
        // Acts only after a non-cancel TimerEvent; clearing requestFailed first keeps the new
        // polling timer from stopping at its first tick.
        if (flag)
        {
            requestFailed = false;
            initDevice();
        }
    }

    /**
     * Keeps the pager adapter of the hosting DetailActivity.
     */
    public void setAdapter(DetailActivity.ViewPagerAdapter adapter)
    {
        this.adapter = adapter;
    }
}

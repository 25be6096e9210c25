/*
 * Binds the views of the sleep data screen's layout to fields of a SleepDataActivity and later
 * releases them. The constructor looks up each view by id in a root view, casts it to the field's
 * type and assigns it straight into the activity's package-visible field. unbind reverses this by
 * setting every one of those fields to null. The constructor must run before the activity reads
 * any bound field. unbind may be called only once per binding.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.widget.HrChart;
import com.evvelor.plusebito2CN.widget.MovementChart;
import com.evvelor.plusebito2CN.widget.SpO2Chart;

public class SleepDataActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is non-null from construction until unbind runs, and
   * unbind uses null here to detect a second call.
   */
  private SleepDataActivity target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window content.
   */
  @UiThread
  public SleepDataActivity_ViewBinding(SleepDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception if the id is missing from source or the view is not of the
   * requested class. The quoted field name is only used in that error message.
   */
  @UiThread
  public SleepDataActivity_ViewBinding(SleepDataActivity target, View source) {
    this.target = target;

    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", Button.class);
    target.lin_back = Utils.findRequiredViewAsType(source, R.id.lin_back, "field 'lin_back'", LinearLayout.class);
    target.tv_data_date = Utils.findRequiredViewAsType(source, R.id.tv_data_date, "field 'tv_data_date'", TextView.class);
    target.btn_command = Utils.findRequiredViewAsType(source, R.id.btn_command, "field 'btn_command'", Button.class);
    target.btn_about = Utils.findRequiredViewAsType(source, R.id.btn_about, "field 'btn_about'", Button.class);
    // Two containers for the sleep and fitness message panels, bound separately so the activity
    // can work with each on its own.
    target.linMsgSleep = Utils.findRequiredViewAsType(source, R.id.lin_msg_sleep, "field 'linMsgSleep'", LinearLayout.class);
    target.linMsgFitness = Utils.findRequiredViewAsType(source, R.id.lin_msg_fitness, "field 'linMsgFitness'", LinearLayout.class);
    // Text views for the sleep summary values.
    target.avSpo2Val = Utils.findRequiredViewAsType(source, R.id.tv_avSpO2_val, "field 'avSpo2Val'", TextView.class);
    target.dropsVal = Utils.findRequiredViewAsType(source, R.id.tv_drops_val, "field 'dropsVal'", TextView.class);
    target.avHRVal = Utils.findRequiredViewAsType(source, R.id.tv_avHR_val, "field 'avHRVal'", TextView.class);
    target.o2ScoreVal = Utils.findRequiredViewAsType(source, R.id.tv_O2Score_val, "field 'o2ScoreVal'", TextView.class);
    target.lowSpo2Val = Utils.findRequiredViewAsType(source, R.id.tv_lowSpO2_val, "field 'lowSpo2Val'", TextView.class);
    target.durationVal = Utils.findRequiredViewAsType(source, R.id.tv_duration_val, "field 'durationVal'", TextView.class);
    target.sleepTimeVal = Utils.findRequiredViewAsType(source, R.id.tv_sleepTime_val, "field 'sleepTimeVal'", TextView.class);
    target.rl_peripheral_pic = Utils.findRequiredViewAsType(source, R.id.rl_peripheral_pic, "field 'rl_peripheral_pic'", RelativeLayout.class);
    target.peripheralPic = Utils.findRequiredViewAsType(source, R.id.im_peripheral_pic, "field 'peripheralPic'", ImageView.class);
    target.mark = Utils.findRequiredViewAsType(source, R.id.iv_mark, "field 'mark'", ImageView.class);
    // Text views for the fitness summary values. goldVal is bound to the goal id.
    target.avFitnessSpo2Val = Utils.findRequiredViewAsType(source, R.id.tv_fitness_avSpO2_val, "field 'avFitnessSpo2Val'", TextView.class);
    target.avFitnessHRVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_avHR_val, "field 'avFitnessHRVal'", TextView.class);
    target.stepsVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_steps_val, "field 'stepsVal'", TextView.class);
    target.goldVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_goal_val, "field 'goldVal'", TextView.class);
    target.fitnessLowestSpO2Val = Utils.findRequiredViewAsType(source, R.id.tv_fitness_lowestSpO2_val, "field 'fitnessLowestSpO2Val'", TextView.class);
    target.fitnessRecordingTimeVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_recording_time_val, "field 'fitnessRecordingTimeVal'", TextView.class);
    // Custom chart widgets, so the layout must declare these exact classes or the cast check
    // fails.
    target.mSpO2Chart = Utils.findRequiredViewAsType(source, R.id.chart_spo2, "field 'mSpO2Chart'", SpO2Chart.class);
    target.mHrChart = Utils.findRequiredViewAsType(source, R.id.chart_hr, "field 'mHrChart'", HrChart.class);
    target.mMovementChart = Utils.findRequiredViewAsType(source, R.id.chart_movement, "field 'mMovementChart'", MovementChart.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", Button.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    target.tv_note_val = Utils.findRequiredViewAsType(source, R.id.tv_note_val, "field 'tv_note_val'", TextView.class);
  }

  /**
   * Releases the activity's references to its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SleepDataActivity target = this.target;
    // A second unbind call finds the target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target before clearing the fields, so a call that gets this far has already ended
    // the binding.
    this.target = null;

    target.btn_search = null;
    target.lin_back = null;
    target.tv_data_date = null;
    target.btn_command = null;
    target.btn_about = null;
    target.linMsgSleep = null;
    target.linMsgFitness = null;
    target.avSpo2Val = null;
    target.dropsVal = null;
    target.avHRVal = null;
    target.o2ScoreVal = null;
    target.lowSpo2Val = null;
    target.durationVal = null;
    target.sleepTimeVal = null;
    target.rl_peripheral_pic = null;
    target.peripheralPic = null;
    target.mark = null;
    target.avFitnessSpo2Val = null;
    target.avFitnessHRVal = null;
    target.stepsVal = null;
    target.goldVal = null;
    target.fitnessLowestSpO2Val = null;
    target.fitnessRecordingTimeVal = null;
    target.mSpO2Chart = null;
    target.mHrChart = null;
    target.mMovementChart = null;
    target.btn_share = null;
    target.tv_note = null;
    target.tv_note_val = null;
  }
}

/* Stand-in for the WheelPicker library (com.aigestudio.wheelpicker, not served by any reachable
 * registry): only what this app calls, written from its calls. */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date picker made of a year, a month and a day picker, each followed by a text view; the date
 * they show is reported to the OnDateSelectedListener whenever one of them is moved.
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelPicker mYear;
    private final WheelPicker mMonth;
    private final WheelPicker mDay;
    private final TextView mTvYear;
    private final TextView mTvMonth;
    private final TextView mTvDay;
    private int mYearStart = 1900;
    private int mYearEnd = 2100;
    private OnDateSelectedListener mListener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYear = addPicker(context);
        mTvYear = addLabel(context);
        mMonth = addPicker(context);
        mTvMonth = addLabel(context);
        mDay = addPicker(context);
        mTvDay = addLabel(context);
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }
        mMonth.setData(months);
        Calendar now = Calendar.getInstance();
        fillYears();
        setYearAndMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        setSelectedDay(now.get(Calendar.DAY_OF_MONTH));
    }

    private WheelPicker addPicker(Context context) {
        WheelPicker picker = new WheelPicker(context);
        picker.setOnItemSelectedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private TextView addLabel(Context context) {
        TextView tv = new TextView(context);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void fillYears() {
        List<Integer> years = new ArrayList<>();
        for (int y = mYearStart; y <= mYearEnd; y++) {
            years.add(y);
        }
        int year = getCurrentYear();
        mYear.setData(years);
        mYear.setSelectedItemPosition(year - mYearStart);
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) {
            days.add(d);
        }
        mDay.setData(days);
    }

    public int getCurrentYear() {
        return mYear.getData().isEmpty() ? Calendar.getInstance().get(Calendar.YEAR) : (Integer) mYear.getData().get(mYear.getCurrentItemPosition());
    }

    public int getCurrentMonth() {
        return (Integer) mMonth.getData().get(mMonth.getCurrentItemPosition());
    }

    public int getCurrentDay() {
        return (Integer) mDay.getData().get(mDay.getCurrentItemPosition());
    }

    public Date getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getCurrentYear(), getCurrentMonth() - 1, getCurrentDay());
        return c.getTime();
    }

    public void setYearStart(int start) {
        mYearStart = start;
        fillYears();
    }

    public void setYearEnd(int end) {
        mYearEnd = end;
        fillYears();
    }

    public void setYearAndMonth(int year, int month) {
        mYear.setSelectedItemPosition(year - mYearStart);
        mMonth.setSelectedItemPosition(month - 1);
        fillDays();
    }

    public void setSelectedDay(int day) {
        mDay.setSelectedItemPosition(day - 1);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public TextView getTextViewYear() {
        return mTvYear;
    }

    public TextView getTextViewMonth() {
        return mTvMonth;
    }

    public TextView getTextViewDay() {
        return mTvDay;
    }

    public void setAtmospheric(boolean atmospheric) {
        mYear.setAtmospheric(atmospheric);
        mMonth.setAtmospheric(atmospheric);
        mDay.setAtmospheric(atmospheric);
    }

    public void setCurved(boolean curved) {
        mYear.setCurved(curved);
        mMonth.setCurved(curved);
        mDay.setCurved(curved);
    }

    public void setSelectedItemTextColor(int color) {
        mYear.setSelectedItemTextColor(color);
        mMonth.setSelectedItemTextColor(color);
        mDay.setSelectedItemTextColor(color);
    }

    public void setItemTextSize(int size) {
        mYear.setItemTextSize(size);
        mMonth.setItemTextSize(size);
        mDay.setItemTextSize(size);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setCyclic(cyclic);
        mMonth.setCyclic(cyclic);
        mDay.setCyclic(cyclic);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker != mDay) {
            int day = getCurrentDay();
            fillDays();
            mDay.setSelectedItemPosition(day - 1);
        }
        if (mListener != null) {
            mListener.onDateSelected(this, getCurrentDate());
        }
    }
}

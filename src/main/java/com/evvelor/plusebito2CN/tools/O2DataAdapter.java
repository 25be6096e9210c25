/*
 * Binds a list of sleep records to list_o2_data rows, choosing labels, icon and values from each
 * record's device mode. Unread records are drawn bold in black and read ones non-bold in a fixed
 * color. Mode 0 rows show the O2 score times 0.1 and a drop count. Mode 1 rows show the stored
 * average SpO2 and an average heart rate computed here from the record's samples. Views are reused
 * through a ViewHolder in the view tag.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.mesurement.O2Item;
import com.evvelor.plusebito2CN.mesurement.SleepData;
import com.evvelor.plusebito2CN.mesurement.SleepDataItem;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class O2DataAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SleepData> sleepDataList;
    /**
     * Fixed at construction. When true, each newly inflated row shows its mode icon, and recycled
     * rows keep that visibility.
     */
    private Boolean isCheckO2 = false;

    public static class ViewHolder {
        ImageView mO2IvMode;
        TextView mO2TvDate;
        TextView mO2TvTime;
        //the O2 score or SpO2 label
        TextView mO2TvFirstElement;
        //the drops or HR label
        TextView mO2TvSecondElement;
        //the O2 score or SpO2 value
        TextView mO2TvFirstValue;
        //the drops or HR value
        TextView mO2TvSecondValue;
    }

    public O2DataAdapter(Context context, List<SleepData> sleepDataList,Boolean isCheckO2) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sleepDataList = sleepDataList;
        this.isCheckO2 = isCheckO2;
    }

    @Override
    public int getCount() {
        return sleepDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return sleepDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // General ListView optimization code.

        if (convertView == null) {
            //通过视图填充器类的inflate方法，可以通过一个布局文件，，实例化成为一个View对象
            //initialize the item view
            SuperLogUtils.println("convertView=null");
            convertView = mInflater.inflate(R.layout.list_o2_data, null);
            //rather than every time calling findViewById to do the convert,
            //we will save the View of every item and give each item a tag.
            //The tag is ViewHolder,and ViewHolder contains the whole View of a item.
            viewHolder = new ViewHolder();
            viewHolder.mO2IvMode = (ImageView) convertView.findViewById(R.id.o2_iv_mode);
            // Visibility is set only when inflating, which is enough because isCheckO2 never
            // changes after construction. When it is false, the layout's own visibility stays.
            if(isCheckO2){
                viewHolder.mO2IvMode.setVisibility(View.VISIBLE);
            }
            viewHolder.mO2TvDate = (TextView) convertView.findViewById(R.id.o2_tv_date);
            viewHolder.mO2TvTime = (TextView) convertView.findViewById(R.id.o2_tv_time);
            viewHolder.mO2TvFirstElement = (TextView) convertView.findViewById(R.id.o2_tv_first_element);
            viewHolder.mO2TvSecondElement = (TextView) convertView.findViewById(R.id.o2_tv_second_element);
            viewHolder.mO2TvFirstValue = (TextView) convertView.findViewById(R.id.o2_tv_first_value);
            viewHolder.mO2TvSecondValue = (TextView) convertView.findViewById(R.id.o2_tv_second_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SleepData sleepData = sleepDataList.get(position);
        SleepDataItem sleepDataItem = sleepData.getSleepDataItem();
        // The heart-rate samples come from the record itself, while the mode, times and stored
        // values come from its SleepDataItem.
        List<O2Item> o2ItemList = sleepData.getO2List();
        boolean isRead = sleepData.isRead();

        byte deviceMode = sleepDataItem.getDeviceMode();

        Date startingTime = new Date(sleepDataItem.getStartTime());
        // Date takes epoch milliseconds, and recording time is scaled by 1000, so a recording time
        // of 3600 puts the end one hour after the start.
        Date endingTime = new Date(sleepDataItem.getStartTime() + (sleepDataItem.getRecordingTime() * 1000));

        String date = StringUtils.makeDataDateString(startingTime);
        String time = StringUtils.makeTimeString(startingTime, endingTime);

        viewHolder.mO2TvDate.setText(date);
        viewHolder.mO2TvTime.setText(time);

        // Records with a mode other than 0 or 1 get only their date, time and read styling
        // updated.
        if (deviceMode == (byte) 0) {
            viewHolder.mO2IvMode.setBackgroundResource(R.drawable.sleep);
            viewHolder.mO2TvFirstElement.setText(R.string.O2);
            viewHolder.mO2TvSecondElement.setText(R.string.drops);

            // Example: a score of 856 gives 85.60000000000001 as a double, and the float cast
            // prints it as 85.6.
            String coO2 = (float) (sleepDataItem.getO2Score() * 0.1) +"";


            // The second value is the M4PercentODI count, not getDropTimes as in the chart
            // adapter. A value of 255 is shown as the useless_val text.
            int dropTimes = sleepDataItem.getM4PercentODI();
            String dropTimesString = dropTimes + "";
            // A score of -1 shows "--" instead of a number.
            if (sleepDataItem.getO2Score() != -1) {
                viewHolder.mO2TvFirstValue.setText(coO2);
            } else {
                viewHolder.mO2TvFirstValue.setText("--");
            }
            if (dropTimes != 255) {
                viewHolder.mO2TvSecondValue.setText(dropTimesString);
            } else {
                viewHolder.mO2TvSecondValue.setText(R.string.useless_val);
            }

        } else if (deviceMode == (byte) 1) {
            viewHolder.mO2IvMode.setBackgroundResource(R.drawable.fitness);
            viewHolder.mO2TvFirstElement.setText(R.string.spo2);
            viewHolder.mO2TvSecondElement.setText(R.string.hr);

            // The average SpO2 is stored with the record and only gets a percent sign appended;
            // for example, 96 becomes "96%".
            int averageSPO2 = sleepDataItem.getAverageSPO2();

            String averageSPO2String = averageSPO2 + "%";

            List<O2Item> hrList = new ArrayList<>();
            hrList = o2ItemList;
            //程序计算平均hr
            int allHR = 0;
            List<O2Item> newHRList = new ArrayList<>();

            // Samples equal to 65535 are left out of both the sum and the count, the same rule as
            // the heart-rate average in O2ChartPagerAdapter.
            for (O2Item o2Item : hrList) {
                if (o2Item.getHR() != 65535) {
                    newHRList.add(o2Item);
                    allHR = allHR + o2Item.getHR();
                }
            }

            if (newHRList.size() != 0) {
                // Integer division truncates; for example, 70 and 75 give 72. With no valid
                // sample, the useless_val text is shown instead.
                int averageHR = allHR / newHRList.size();
                String averageHRString = averageHR + "";

                viewHolder.mO2TvSecondValue.setText(averageHRString);

            } else {
                viewHolder.mO2TvSecondValue.setText(R.string.useless_val);
            }


            if (averageSPO2 != -1) {
                viewHolder.mO2TvFirstValue.setText(averageSPO2String);
            } else {
                viewHolder.mO2TvFirstValue.setText(R.string.useless_val);
            }

        }

        // Both branches restyle all six text views, because a recycled row may carry the other
        // state's bold and color.
        if (!isRead) {
            // setFakeBoldText changes the view's own Paint, so the style lasts until the next bind
            // sets it again.
            viewHolder.mO2TvFirstElement.getPaint().setFakeBoldText(true);
            viewHolder.mO2TvFirstElement.setTextColor(Color.BLACK);
            viewHolder.mO2TvSecondElement.getPaint().setFakeBoldText(true);
            viewHolder.mO2TvSecondElement.setTextColor(Color.BLACK);
            viewHolder.mO2TvFirstValue.getPaint().setFakeBoldText(true);
            viewHolder.mO2TvFirstValue.setTextColor(Color.BLACK);
            viewHolder.mO2TvSecondValue.getPaint().setFakeBoldText(true);
            viewHolder.mO2TvSecondValue.setTextColor(Color.BLACK);
            viewHolder.mO2TvDate.getPaint().setFakeBoldText(true);
            viewHolder.mO2TvDate.setTextColor(Color.BLACK);
            viewHolder.mO2TvTime.getPaint().setFakeBoldText(true);
            viewHolder.mO2TvTime.setTextColor(Color.BLACK);
        } else {
            viewHolder.mO2TvFirstElement.getPaint().setFakeBoldText(false);
            viewHolder.mO2TvFirstElement.setTextColor(Color.parseColor("#545353"));
            viewHolder.mO2TvSecondElement.getPaint().setFakeBoldText(false);
            viewHolder.mO2TvSecondElement.setTextColor(Color.parseColor("#545353"));
            viewHolder.mO2TvFirstValue.getPaint().setFakeBoldText(false);
            viewHolder.mO2TvFirstValue.setTextColor(Color.parseColor("#545353"));
            viewHolder.mO2TvSecondValue.getPaint().setFakeBoldText(false);
            viewHolder.mO2TvSecondValue.setTextColor(Color.parseColor("#545353"));
            viewHolder.mO2TvDate.getPaint().setFakeBoldText(false);
            viewHolder.mO2TvDate.setTextColor(Color.parseColor("#545353"));
            viewHolder.mO2TvTime.getPaint().setFakeBoldText(false);
            viewHolder.mO2TvTime.setTextColor(Color.parseColor("#545353"));
        }

        return convertView;
    }
}

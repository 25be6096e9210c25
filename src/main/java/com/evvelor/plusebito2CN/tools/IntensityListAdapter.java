/*
 * Lists the fixed choices in Constant.intensity as check-marked rows and ticks the one whose band
 * holds the current motor value of Constant.sO2Device. Rows reuse inflated views through a
 * ViewHolder kept in the view tag. Every bind resets the check, so recycled rows do not keep an
 * old tick.
 */
package com.evvelor.plusebito2CN.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

public class IntensityListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    private static class ViewHolder {
        CheckedTextView mCheckedTextView;
    }

    public IntensityListAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count follows the length of the shared array, so positions stay in step with
        // getItem and getView.
        return Constant.intensity.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.intensity[position];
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
            convertView = mInflater.inflate(R.layout.intensity_item, null);
            //rather than every time calling findViewById to do the convert,
            //we will save the View of every item and give each item a tag.
            //The tag is ViewHolder,and ViewHolder contains the whole View of a item.
            viewHolder = new ViewHolder();
            viewHolder.mCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.ctv_intensity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mCheckedTextView.setText(Constant.intensity[position]);

        // The motor value is read again on every bind, so a redrawn row reflects its current
        // value, not the value when the adapter was built.
        int motor = Integer.valueOf(Constant.sO2Device.getCurMotor());

        // Maps the motor value to five bands: up to 20 is row 0, 21 to 40 is row 1, 41 to 60 is
        // row 2, 61 to 80 is row 3, and above 80 is row 4. For example, 55 ticks only row 2. Rows
        // past index 4 are never ticked, and negative values fall in row 0's band.
        if((motor > 80 )&&(position==4)){
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else if((motor > 60 )&&(motor <= 80 )&&(position==3)){
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else if((motor > 40 )&&(motor <= 60)&&(position==2)){
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else if((motor > 20 )&&(motor <= 40)&&(position==1)){
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else if((motor <= 20 )&&(position==0)){
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else{
            viewHolder.mCheckedTextView.setChecked(false);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_off_background);
        }
        return convertView;
    }
}

/*
 * Supplies one check-marked row for each device in the given list. Each row shows a display name
 * built from the device's reported name and is ticked when its serial matches the device held in
 * Constant.sO2Device. Rows are recycled through a ViewHolder stored as the view tag, so getView
 * inflates only when the list hands it no old view.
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
import com.evvelor.plusebito2CN.mesurement.O2Device;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<O2Device> mDeviceList;
    /**
     * Scratch holder for the display name of the row being bound. getView overwrites it on each
     * call, so it keeps no per-row state.
     */
    private String mDeviceName;

    private static class ViewHolder{
        CheckedTextView mCheckedTextView;
    }

    public DeviceListAdapter(Context context, List<O2Device> deviceList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDeviceList = deviceList;

    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // General ListView optimization code.

        if(convertView == null){
            //通过视图填充器类的inflate方法，可以通过一个布局文件，，实例化成为一个View对象
            //initialize the item view
            SuperLogUtils.println("convertView=null");
            convertView = mInflater.inflate(R.layout.device_item, null);
            //rather than every time calling findViewById to do the convert,
            //we will save the View of every item and give each item a tag.
            //The tag is ViewHolder,and ViewHolder contains the whole View of a item.
            viewHolder = new ViewHolder();
            viewHolder.mCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.ctv_device);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String mDeviceBTName = mDeviceList.get(position).getDeviceName();
        // A seven-character name gets a fixed prefix. Any other name has one fixed substring
        // replaced, and stays as it is when that substring is absent.
        if(mDeviceBTName.length() ==7){
            mDeviceName = "Checkme "+ mDeviceBTName;
        }else{
            mDeviceName = mDeviceBTName.replace("O2BAND", "SnoreO2");
        }

        String mSN = mDeviceList.get(position).getSN();

        viewHolder.mCheckedTextView.setText(mDeviceName);

        // Both branches set the checked state and the drawable, because a recycled row still
        // carries the marks of the device it showed before. A null serial on this row simply
        // compares unequal.
        if(Constant.sO2Device.getSN().equals(mSN)){
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else{
            viewHolder.mCheckedTextView.setChecked(false);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_off_background);
        }
        return convertView;
    }
}

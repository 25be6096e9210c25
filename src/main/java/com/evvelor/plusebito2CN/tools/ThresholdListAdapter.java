/*
 * Feeds threshold labels to a list, one CheckedTextView row per entry of Constant.threshold, and
 * marks as selected the row that matches the value from Constant.sO2Device.getCurOxiThr(). Rows
 * are recycled through a ViewHolder stored as the view tag, so every getView call rewrites both
 * the text and the checked state. The selected row follows the rule position = threshold - 80. The
 * check mark therefore lines up with the labels only if entry i of the array stands for threshold
 * 80 + i.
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

public class ThresholdListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    public ThresholdListAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Row count and labels come straight from the shared static array, so nothing is copied
        // when the adapter is built.
        return Constant.threshold.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.threshold[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the array order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates only when the list has no recycled row to offer. The holder caches the
        // CheckedTextView, so findViewById runs once per row view rather than once per bind.
        if (convertView == null) {
            SuperLogUtils.println("convertView=null");
            convertView = mInflater.inflate(R.layout.threshold_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mCheckedTextView = (CheckedTextView) convertView
                    .findViewById(R.id.ctv_threshold);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mCheckedTextView.setText(Constant.threshold[position]);
        // Read again for every row, so a changed device threshold shows as soon as the list
        // redraws.
        int curThreshold = Integer.valueOf(Constant.sO2Device.getCurOxiThr());

        // Each branch tests one pair, threshold 80 + position, for positions 0 to 15. For example,
        // a threshold of 88 checks only the row at position 8. A threshold outside 80 to 95 leaves
        // every row unchecked.
        if ((curThreshold == 80) && (position == 0)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else if ((curThreshold == 81) && (position == 1)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 82) && (position == 2)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 83) && (position == 3)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 84) && (position == 4)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 85) && (position == 5)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 86) && (position == 6)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 87) && (position == 7)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 88) && (position == 8)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 89) && (position == 9)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }else if ((curThreshold == 90) && (position == 10)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 91) && (position == 11)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 92) && (position == 12)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 93) && (position == 13)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 94) && (position == 14)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else if ((curThreshold == 95) && (position == 15)) {
            viewHolder.mCheckedTextView.setChecked(true);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        }
        else{
            viewHolder.mCheckedTextView.setChecked(false);
            viewHolder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_off_background);
        }
        return convertView;
    }

    private static class ViewHolder {
        CheckedTextView mCheckedTextView;
    }


}

/* Stand-in for the WheelPicker library (com.aigestudio.wheelpicker, not served by any reachable
 * registry): only what this app calls, written from its calls. */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of the given data: the selected item sits in the middle, a drag scrolls the
 * list and the item it stops on is reported to the OnItemSelectedListener.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> mData = new ArrayList<>();
    private int mSelected;
    private int mVisibleCount = 5;
    private int mTextColor = 0xff888888;
    private int mSelectedTextColor = 0xff000000;
    private int mTextSize;
    private boolean mCyclic;
    private boolean mAtmospheric;
    private boolean mCurved;
    private float mDownY;
    private float mDragY;
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        mData = data;
        mSelected = Math.min(mSelected, Math.max(0, data.size() - 1));
        invalidate();
    }

    public List<?> getData() {
        return mData;
    }

    public void setVisibleItemCount(int count) {
        mVisibleCount = Math.max(1, count);
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(mData.size() - 1, position));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItemTextColor(int color) {
        mTextColor = color;
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedTextColor = color;
    }

    public void setItemTextSize(int size) {
        mTextSize = size;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /** Items fade with their distance from the selected one. */
    public void setAtmospheric(boolean atmospheric) {
        mAtmospheric = atmospheric;
        invalidate();
    }

    /** Items shrink with their distance from the selected one, as on a drum. */
    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    /** The visible items share the picker's height; before layout, the text sets it. */
    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) mVisibleCount : mTextSize * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (mTextSize * 1.8f * mVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    /** The position a drag by dy pixels ends on. */
    private int positionAfter(float dy) {
        int size = mData.size();
        int target = mSelected - Math.round(dy / itemHeight());
        if (mCyclic && size > 0) {
            return ((target % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, target));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragY = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = event.getY() - mDownY;
                invalidate();
                return true;
            // On release this stub jumps straight to the item the drag ended nearest and reports
            // it at once, with no fling or settling animation, whereas the library's picker keeps
            // scrolling with the release speed and reports the item where scrolling stops.
            case MotionEvent.ACTION_UP:
                int position = positionAfter(event.getY() - mDownY);
                mDragY = 0;
                setSelectedItemPosition(position);
                if (mListener != null && !mData.isEmpty()) {
                    mListener.onItemSelected(this, mData.get(mSelected), mSelected);
                }
                return true;
            default:
                mDragY = 0;
                invalidate();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float center = getHeight() / 2f + mDragY % h;
        int offset = Math.round(mDragY / h);
        mPaint.setTextSize(mTextSize);
        for (int i = -mVisibleCount / 2 - 1; i <= mVisibleCount / 2 + 1; i++) {
            int index = mSelected - offset + i;
            if (mCyclic && !mData.isEmpty()) {
                index = ((index % mData.size()) + mData.size()) % mData.size();
            }
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? mSelectedTextColor : mTextColor);
            float distance = Math.abs(i) / (mVisibleCount / 2f + 1);
            if (mAtmospheric) {
                mPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            }
            // Curving in this stub only shrinks the text toward the edges, whereas the library's
            // picker draws the drum by rotating each item in 3D with a camera transform.
            mPaint.setTextSize(mCurved ? mTextSize * Math.max(0.5f, 1 - distance / 2) : mTextSize);
            canvas.drawText(String.valueOf(mData.get(index)), getWidth() / 2f, center + i * h + mTextSize / 3f, mPaint);
        }
    }
}

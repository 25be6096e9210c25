/* Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served by any reachable
 * registry): only what this app calls, written from its calls. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One item of a swipe menu: its width, title, icon and background. */
public class SwipeMenuItem {
    private final Context mContext;
    private int mWidth;
    private String mTitle;
    private int mTitleSize = 14;
    private int mTitleColor = 0xff000000;
    private Drawable mBackground;
    private Drawable mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return mIcon;
    }
}

package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The swipe list of the History tab: a row's swipe is kept from the tab pager it sits in.
 */
public class MySwipeMenuListView extends SwipeMenuListView {
    private ViewPager nestedParent;

    public MySwipeMenuListView(Context context) {
        super(context);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewPager parent) {
        nestedParent = parent;
    }

    @Override
    protected void onSwipeStart() {
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
    }
}

/*
 * Supplies SwipeMenuCreator factories from the swipemenulistview library, each adding one 90dp
 * delete item to every menu it builds. Both return null for a null context and otherwise capture
 * the context for later create calls. The full-size variant shows a white text label on red; the
 * small variant shows an icon on a transparent background.
 */
package com.evvelor.plusebito2CN.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.utils.UIUtils;

public class CommonCreator {
    /**
     * Returns null instead of a creator when context is null, so callers must check before use.
     */
    public static SwipeMenuCreator makeSwipeMenuCreator(final Context context) {
        if (context == null)
            return null;
        else {
            // A new SwipeMenuItem is made on each create call, so items are not shared between
            // menus.
            return new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            context);
                    // set item width
                    deleteItem.setWidth(UIUtils.dip2px(context,90));
                    // set item title
                    deleteItem.setTitle(R.string.delete);
                    // set item title fontsize
                    deleteItem.setTitleSize(18);
                    // set item title font color
                    deleteItem.setTitleColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                    // Fully opaque red, so the white title stays readable against it.
                    deleteItem.setBackground(new ColorDrawable(Color.argb(0xff, 0xff, 0x00, 0x00)));
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
        }
    }

    /**
     * Same null rule as makeSwipeMenuCreator, but the item gets no title; only the delete_small
     * drawable shows.
     */
    public static SwipeMenuCreator makeSmallSwipeMenuCreator(final Context context) {
        if (context == null)
            return null;
        else {
            return new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            context);
                    // Transparent, so only the icon is visible.
                    deleteItem.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    // set item width
                    deleteItem.setWidth(UIUtils.dip2px(context,90));
                    deleteItem.setIcon(R.drawable.delete_small);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
        }
    }
}

/* Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served by any reachable
 * registry): only what this app calls, written from its calls. */
package com.baoyz.swipemenulistview;

/** Fills the menu of a row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

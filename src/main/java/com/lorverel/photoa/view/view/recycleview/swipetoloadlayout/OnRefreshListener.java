/*
 * Refresh callback; SwipeToLoadLayout has no refresh gesture and never calls it.
 */
package com.lorverel.photoa.view.view.recycleview.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

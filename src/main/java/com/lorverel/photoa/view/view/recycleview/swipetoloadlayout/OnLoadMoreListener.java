/*
 * SwipeToLoadLayout calls this at the list end; finish with setLoadingMore(false).
 */
package com.lorverel.photoa.view.view.recycleview.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}

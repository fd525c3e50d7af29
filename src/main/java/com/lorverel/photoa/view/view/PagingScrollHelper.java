/*
 * attachToRecyclerView must run first. It snaps the list with a PagerSnapHelper and, each time
 * scrolling comes to rest, takes the adapter position of the snapped view as the current page.
 * scrollToPage jumps to a page and reports it right away. The listener hears every settle, even
 * onto the same page.
 */
package com.lorverel.photoa.view.view;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a horizontal RecyclerView to whole pages and reports the page it settles on.
 */
public class PagingScrollHelper {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private OnPageChangedListener listener;
    private int currentPage;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                View page = snapHelper.findSnapView(rv.getLayoutManager());
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page != null) {
                    // getPosition gives the adapter position, so with one item per page it is the
                    // page index.
                    setCurrentPage(rv.getLayoutManager().getPosition(page));
                }
            }
        });
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void scrollToPage(int page) {
        // scrollToPosition jumps without a smooth scroll, so the page is reported here instead of
        // through the idle callback.
        recyclerView.scrollToPosition(page);
        setCurrentPage(page);
    }

    // an empty list (page -1) counts as page 0
    private void setCurrentPage(int page) {
        currentPage = Math.max(page, 0);
        if (listener != null) {
            listener.onPageChanged(currentPage);
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int index);
    }
}

/*
 * On inflation it finds the child list, listens for downward scrolls, and adds a hidden loading
 * bar pinned to the bottom. The bar is drawn over the list, since a FrameLayout stacks its
 * children. Two triggers go through checkLoadMore: a scroll with dy > 0, and a finger lifted after
 * an upward drag past the touch slop. checkLoadMore fires only when load-more is on, nothing is
 * loading, a listener is set and the list cannot scroll further down. It marks loading before
 * calling the listener, so repeat triggers are ignored until the caller resets it.
 */
package com.lorverel.photoa.view.view.recycleview.swipetoloadlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorverel.photoa.R;

/**
 * Holds the list with the id swipe_target. Scrolling or pulling the list up past its end asks the
 * OnLoadMoreListener for more while load-more is on, showing "加载中..." until setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {
    private RecyclerView target;
    private TextView loadingView;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout needs a RecyclerView child with this id; without it target stays null and the
        // next line fails.
        target = findViewById(R.id.swipe_target);
        target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
        loadingView = new TextView(getContext());
        loadingView.setText("加载中...");
        loadingView.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not scaled by density.
        loadingView.setPadding(0, 24, 0, 24);
        loadingView.setBackgroundColor(0xFFF5F5F5);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // a pull up on a list that cannot scroll further (e.g. a short one) also asks for more
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            checkLoadMore();
        }
        // The event still goes on to the list, so the same drag also scrolls it.
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        if (loadMoreEnabled && !loadingMore && loadMoreListener != null && !target.canScrollVertically(1)) {
            setLoadingMore(true);
            loadMoreListener.onLoadMore();
        }
    }

    // no pull-to-refresh is offered: no screen registers an OnRefreshListener
    public void setRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }
}

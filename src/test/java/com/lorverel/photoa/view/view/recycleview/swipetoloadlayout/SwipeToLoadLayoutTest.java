/*
 * Checks that SwipeToLoadLayout, inflated from activity_order_list around a RecyclerView of 40
 * SizeAdapter rows, calls its OnLoadMoreListener when the list is scrolled to its end. No call may
 * come while load-more is disabled, or for a scroll that stops short of the end. After one call,
 * no further call may come until setLoadingMore(false) clears the loading state. The listener only
 * counts its calls in loads[0], and each phase asserts the running total.
 */
package com.lorverel.photoa.view.view.recycleview.swipetoloadlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.size.SelectSizeBean;
import com.lorverel.photoa.module.search.SizeAdapter;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeToLoadLayoutTest {
    /**
     * Counts onLoadMore calls. JUnit creates a new test instance for each test method, so it
     * starts at zero.
     */
    private final int[] loads = new int[1];
    private RecyclerView list;

    @Test
    public void loadsMoreAtTheEndOnlyWhenEnabledAndNotLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_order_list);
        SwipeToLoadLayout layout = activity.findViewById(R.id.swipeToLoadLayout);
        list = activity.findViewById(R.id.swipe_target);
        List<SelectSizeBean> rows = new ArrayList<>();
        // Forty rows give the list content beyond its visible height, so there is an end to scroll
        // to.
        for (int i = 0; i < 40; i++) {
            SelectSizeBean bean = new SelectSizeBean();
            bean.setName("尺寸" + i);
            rows.add(bean);
        }
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(activity);
        adapter.addDelegate(new SizeAdapter(activity));
        adapter.setData(rows);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // Lets the work queued on the main looper by setting the adapter and layout manager run
        // before any scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        layout.setLoadMoreEnabled(false);
        scrollToEnd();
        assertEquals(0, loads[0]);

        layout.setLoadMoreEnabled(true);
        // Going to the top and then only 100 px down scrolls without reaching the end, which must
        // not load.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100);
        assertEquals(0, loads[0]);
        scrollToEnd();
        assertEquals(1, loads[0]);
        // A second scroll to the end, while the first load is still marked as running, must not
        // call the listener again.
        scrollToEnd();
        assertEquals(1, loads[0]);

        // Clearing the loading state re-arms load-more, so the next scroll to the end is the
        // second call.
        layout.setLoadingMore(false);
        scrollToEnd();
        assertEquals(2, loads[0]);
    }

    private void scrollToEnd() {
        // The small upward step makes the following downward scroll actually move, even when the
        // list already sits at the bottom. The 100000 px then overshoots, so the list stops at its
        // end, and idling delivers whatever the scroll posted.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

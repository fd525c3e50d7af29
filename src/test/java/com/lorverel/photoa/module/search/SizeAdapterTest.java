/*
 * Builds a BaseRecyclerAdapter with a SizeAdapter delegate over two size beans in a bare Activity,
 * then lays it out by idling the main looper. It checks that each row shows its name and
 * instruction and that the row background follows isChecked. It also checks that a row click
 * reaches the ItemClickListener with that row's view. It then moves the check to the other bean
 * and checks that the colours swap after notifyDataSetChanged.
 */
package com.lorverel.photoa.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.size.SelectSizeBean;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;
import com.lorverel.photoa.view.view.listener.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SizeAdapterTest {

    @Test
    public void rowsShowSizesAndHighlightTheCheckedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SelectSizeBean> sizes = new ArrayList<>();
        for (String name : new String[]{"一寸", "二寸"}) {
            SelectSizeBean bean = new SelectSizeBean();
            bean.setName(name);
            bean.setInstruction(name + "说明");
            sizes.add(bean);
        }
        // Only the second bean is checked; the first keeps its default state.
        sizes.get(1).setIsChecked(1);
        final List<View> clicked = new ArrayList<>();
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(activity);
        adapter.addDelegate(new SizeAdapter(activity));
        adapter.setData(sizes);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                clicked.add(itemView);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling runs the pending layout pass, so the RecyclerView has child rows to inspect.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("一寸", ((TextView) list.getChildAt(0).findViewById(R.id.template_search_name)).getText().toString());
        assertEquals("二寸说明", ((TextView) list.getChildAt(1).findViewById(R.id.template_search_spec)).getText().toString());
        // Unchecked rows are opaque white and the checked row is opaque 0xFFE3F2FD, both as ARGB
        // ints.
        assertEquals(0xFFFFFFFF, color(list.getChildAt(0)));
        assertEquals(0xFFE3F2FD, color(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        assertSame(list.getChildAt(0), clicked.get(0));
        // The beans are changed in place, so the adapter needs notifyDataSetChanged and another
        // idle before the rows rebind.
        sizes.get(1).setIsChecked(0);
        sizes.get(0).setIsChecked(1);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFE3F2FD, color(list.getChildAt(0)));
        assertEquals(0xFFFFFFFF, color(list.getChildAt(1)));
    }

    private static int color(View row) {
        // Assumes every row background is a ColorDrawable; any other drawable would throw
        // ClassCastException here.
        return ((ColorDrawable) row.getBackground()).getColor();
    }
}

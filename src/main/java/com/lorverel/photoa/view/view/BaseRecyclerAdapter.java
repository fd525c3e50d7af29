/*
 * Turns a raw item list plus footer views into RecyclerView rows. getItemViewType picks a binder
 * key per item: a content type code for a FeedBackBean, else 0. onCreateViewHolder inflates that
 * binder's layout or hands back the footer view itself, and onBindViewHolder lets the binder fill
 * data rows while footers are never bound. The list mutators change the data list only and send no
 * notify, so callers must call notifyDataSetChanged or similar after them.
 */
package com.lorverel.photoa.view.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorverel.photoa.bean.message.FeedBackBean;
import com.lorverel.photoa.utils.ContentConstants;
import com.lorverel.photoa.view.view.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a raw item list: each item is bound by the row binder registered for
 * its view type, then come the footer views. Rows and footers report clicks to the ItemClickListener.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
    // footer i has the view type FOOTER_TYPE + i
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;
    private final Context context;
    private final SparseArray<ItemBinder> binders = new SparseArray<>();
    private final List<View> footers = new ArrayList<>();
    private List data = new ArrayList();
    private ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addDelegate(ItemBinder binder) {
        registerItemType(0, binder);
    }

    public void registerItemType(int viewType, ItemBinder binder) {
        binders.put(viewType, binder);
    }

    // the adapter keeps this list instance, so the caller's later changes show after a notify
    public void setData(List data) {
        this.data = data;
    }

    public List getData() {
        return data;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    // the footer replaces an earlier one: SearchActivity adds its no-data footer on every last page
    public void addFooterView(View footer) {
        footers.clear();
        footers.add(footer);
    }

    public void clear() {
        data.clear();
    }

    public void addAll(List items) {
        data.addAll(items);
    }

    public void addAllToFront(List items) {
        data.addAll(0, items);
    }

    public void addItem(int position, Object item) {
        data.add(position, item);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= data.size()) {
            // Footers follow the data: with 3 items and one footer, position 3 gives FOOTER_TYPE +
            // 0, which is Integer.MIN_VALUE.
            return FOOTER_TYPE + position - data.size();
        }
        Object item = data.get(position);
        return item instanceof FeedBackBean ? ContentConstants.toContentTypeCode(((FeedBackBean) item).getFeedbackType()) : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type below FOOTER_TYPE + footers.size() is a footer index. Every other type must have
        // a binder registered, since SparseArray.get returns null for a missing key and
        // getLayoutId would then fail.
        View view = viewType < FOOTER_TYPE + footers.size() ? footers.get(viewType - FOOTER_TYPE)
                : LayoutInflater.from(context).inflate(binders.get(viewType).getLayoutId(), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < data.size()) {
            // The type is worked out again from the item, so the binder that fills the row is the
            // one whose layout was inflated for it.
            binders.get(getItemViewType(position)).bindView(holder, position, data);
        }
    }

    @Override
    public int getItemCount() {
        // Counting the footers here is what lets getItemViewType see positions past the end of the
        // data.
        return data.size() + footers.size();
    }
}

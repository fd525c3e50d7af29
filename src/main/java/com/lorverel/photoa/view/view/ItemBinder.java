/*
 * Subclasses give the layout the adapter inflates and fill one row from the whole list by
 * position.
 */
package com.lorverel.photoa.view.view;

import java.util.List;

/**
 * A row binder hosted by BaseRecyclerAdapter: the row layout and how one item fills it.
 */
public abstract class ItemBinder {

    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder holder, int position, List data);
}

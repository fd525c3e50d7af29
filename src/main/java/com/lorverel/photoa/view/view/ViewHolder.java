/*
 * Row holder that caches child views by id, so binders can look them up cheaply on every bind.
 */
package com.lorverel.photoa.view.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    // findViewById once per id, then from the cache
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id caches null, which reads the same as absent, so that id is looked up
            // again each time.
            views.put(id, view);
        }
        return view;
    }

    public View getItemView() {
        return itemView;
    }
}

/*
 * BaseRecyclerAdapter passes the clicked row or footer view itself.
 */
package com.lorverel.photoa.view.view.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View itemView);
}

/*
 * Carries a list of SelectSizeBean with an int nextCursor, the same shape as OrderListBean; data
 * is null and nextCursor is 0 until set.
 */
package com.lorverel.photoa.bean.size;

import java.util.List;

public class SelectSizeListBean {
    private List<SelectSizeBean> data;
    private int nextCursor;

    public List<SelectSizeBean> getData() {
        return data;
    }

    public void setData(List<SelectSizeBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}

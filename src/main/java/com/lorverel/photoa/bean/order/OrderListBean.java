/*
 * Carries a list of Order objects and an int nextCursor; the getters return whatever the setters
 * stored, which is null and 0 before any set.
 */
package com.lorverel.photoa.bean.order;

import java.util.List;

public class OrderListBean {
    private List<Order> data;
    private int nextCursor;

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}

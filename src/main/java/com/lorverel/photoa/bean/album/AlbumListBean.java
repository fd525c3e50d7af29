/*
 * One page of album entries plus the cursor for the next page.
 */
package com.lorverel.photoa.bean.album;

import java.util.List;

public class AlbumListBean {
    private List<ALbumBean> data;
    /**
     * An int, so an absent value reads as 0.
     */
    private int nextCursor;

    public List<ALbumBean> getData() {
        return data;
    }

    public void setData(List<ALbumBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}

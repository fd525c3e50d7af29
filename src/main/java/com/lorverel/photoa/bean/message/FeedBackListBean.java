/*
 * One page of feedback messages with its paging values.
 */
package com.lorverel.photoa.bean.message;

import java.util.List;

public class FeedBackListBean {
    /**
     * Null when the source omits the list.
     */
    private List<FeedBackBean> data;
    /**
     * nextCursor and pageNo are both kept, and each reads 0 when the source omits it.
     */
    private int nextCursor;
    private int pageNo;

    public List<FeedBackBean> getData() {
        return data;
    }

    public void setData(List<FeedBackBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}

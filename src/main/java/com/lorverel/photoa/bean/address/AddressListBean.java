/*
 * Wrapper for a list of addresses; data is null when the source omits it.
 */
package com.lorverel.photoa.bean.address;

import java.util.List;

public class AddressListBean {
    private List<AddressBean> data;

    public List<AddressBean> getData() {
        return data;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }
}

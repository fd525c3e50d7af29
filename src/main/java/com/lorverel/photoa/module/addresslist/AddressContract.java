/*
 * Pairs the address list view and its presenter: the presenter loads addresses and the view
 * receives the whole list in one AddressListBean.
 */
package com.lorverel.photoa.module.addresslist;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.address.AddressListBean;

public class AddressContract {
    interface View extends BaseView<Presenter> {


        void showAddressList(AddressListBean bean);
    }

    interface Presenter extends BasePresenter {
        void loadAddresses();
    }
}

/*
 * Connects AddressModel to the address view: the constructor registers itself with the view, and
 * loadAddresses passes the list from a successful reply to showAddressList.
 */
package com.lorverel.photoa.module.addresslist;

import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;

public class AddressPresenterImpl implements AddressContract.Presenter{


    private AddressModel model;
    private AddressContract.View view;

    public AddressPresenterImpl(AddressContract.View view) {
        this.view = view;
        this.model = new AddressModel();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadAddresses() {
        model.requestAddresses(new AddressModel.LoadCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.showAddressList((AddressListBean) result.getData());
            }

            @Override
            public void onFailure() {

            }
        });
    }
}

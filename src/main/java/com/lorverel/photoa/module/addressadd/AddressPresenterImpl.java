/*
 * Forwards the address screen's requests to AddressModel and routes each callback back to the
 * view. Save, update and delete show loading first and hide it on both outcomes. On success they
 * pass the ResultBean to onSaveResult; on failure they toast the error text. The province fetch
 * shows no loading and reports only non-null data.
 */
package com.lorverel.photoa.module.addressadd;

import com.lorverel.photoa.bean.address.ProvinceBean;
import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.utils.ToastUtils;

import java.util.List;

public class AddressPresenterImpl implements AddressContract.AddressPresenter {
    private AddressModel model;
    private AddressContract.AddressView view;

    public AddressPresenterImpl(AddressContract.AddressView view) {
        this.view = view;
        model = new AddressModel();
        // Registers with the view after the model exists, so the view may call any request as soon
        // as setPresenter returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadProvinces() {
        model.getProvinces(new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // With null data, or on the silent failure below, onProvincesLoaded never runs,
                // the stored update time stays unchanged, and the next screen open fetches again.
                if (result.getData() != null) {
                    view.onProvincesLoaded((List<ProvinceBean>)result.getData());
                }
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    @Override
    public void deleteAddress(int id) {
        view.showLoading();
        model.deleteAddress(id, new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                // result.getData() is cast to ResultBean, so the model must deliver that type for
                // delete, save and update.
                view.onSaveResult((ResultBean)result.getData());
            }

            @Override
            public void onFailure(String errmsg) {
                view.hideLoading();
                ToastUtils.show(errmsg);
            }
        });
    }

    @Override
    public void saveAddress(int areaId, String address, String consignee, String tel) {
        view.showLoading();
        model.addAddress(areaId, address, consignee, tel, new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                view.onSaveResult((ResultBean)result.getData());
            }

            @Override
            public void onFailure(String errmsg) {
                view.hideLoading();
                ToastUtils.show(errmsg);
            }
        });
    }

    @Override
    public void updateAddress(int id, int areaId, String address, String consignee, String tel) {
        view.showLoading();
        model.updateAddress(id, areaId, address, consignee, tel, new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                view.onSaveResult((ResultBean)result.getData());
            }

            @Override
            public void onFailure(String errmsg) {
                view.hideLoading();
                ToastUtils.show(errmsg);
            }
        });
    }


}

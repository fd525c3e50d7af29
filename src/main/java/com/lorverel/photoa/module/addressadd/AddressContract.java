/*
 * Pairs the address screen with its presenter: the view shows loading and receives save and
 * province results, and the presenter offers the province fetch plus the create, update and delete
 * requests.
 */
package com.lorverel.photoa.module.addressadd;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.address.ProvinceBean;
import com.lorverel.photoa.bean.login.ResultBean;

import java.util.List;

public class AddressContract {
    interface AddressView extends BaseView<AddressPresenter> {
        void showLoading();
        void hideLoading();
        void onSaveResult(ResultBean result);
        void onProvincesLoaded(List<ProvinceBean> data);
    }

    interface AddressPresenter extends BasePresenter {
        void loadProvinces();
        void deleteAddress(int id);
        void saveAddress(int areaId, String address, String consignee, String tel);
        void updateAddress(int id, int areaId, String address, String consignee, String tel);
    }
}

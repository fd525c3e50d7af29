/*
 * Fetches the address list over the network, with the request on an io thread and the callbacks on
 * the Android main thread. A reply whose isSucess flag is false goes to onFailure just like a
 * network error, so onSuccess only sees results the server marked successful.
 */
package com.lorverel.photoa.module.addresslist;

import lib.core.app.net.ApiClient;
import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

public class AddressModel {
    public interface LoadCallback {
        void onSuccess(HttpResult result);

        void onFailure();
    }

    /**
     * Each call starts a new request; the subscription is not kept, so nothing here cancels an
     * earlier one.
     */
    public void requestAddresses(final LoadCallback callback){

            ApiClient.getInstance().getAddressList()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultSub<AddressListBean>() {
                        @Override
                        public void onFilad(NetException exception) {
                            callback.onFailure();
                        }

                        @Override
                        public void onSuccsess(HttpResult<AddressListBean> result) {
                            if (result.isSucess()) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure();
                            }
                        }

                    });


    }

}

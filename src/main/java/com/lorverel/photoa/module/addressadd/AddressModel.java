/*
 * Sends address requests through ApiClient and routes every reply through one private request
 * helper. Each call runs on the RxJava io scheduler and delivers on the Android main thread, so an
 * AddressCallback may touch views directly. Success and failure are decided in the helper, not by
 * the caller.
 */
package com.lorverel.photoa.module.addressadd;

import lib.core.app.net.ApiClient;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import rx.Observable;

public class AddressModel {
    /**
     * onSuccess gets only successful replies; an unsuccessful reply's message or the network
     * error's text goes to onFailure, which the presenter toasts.
     */
    interface AddressCallback {
        void onSuccess(HttpResult result);

        void onFailure(String errmsg);
    }

    public void getProvinces(AddressCallback callback) {
        // getProvinces and the three write calls differ only in the ApiClient call they wrap.
        request(ApiClient.getInstance().getProvinces(), callback);
    }

    public void deleteAddress(int id, AddressCallback callback) {
        request(ApiClient.getInstance().deleteAddress(id), callback);
    }

    public void addAddress(int areaId, String address, String consignee, String tel, AddressCallback callback) {
        request(ApiClient.getInstance().addAddress(areaId, address, consignee, tel), callback);
    }

    public void updateAddress(int id, int areaId, String address, String consignee, String tel, AddressCallback callback) {
        request(ApiClient.getInstance().updateAddress(id, areaId, address, consignee, tel), callback);
    }

    /**
     * Generic over the reply type T, but the callback receives the raw HttpResult, so a caller
     * must know which T each endpoint returns.
     */
    private <T> void request(Observable<HttpResult<T>> call, final AddressCallback callback) {
        call.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<T>() {
                    @Override
                    public void onFilad(NetException exception) {
                        // Transport errors arrive as a NetException, and only its toastMsg is
                        // passed on.
                        callback.onFailure(exception.toastMsg);
                    }

                    @Override
                    public void onSuccsess(HttpResult<T> result) {
                        // A reply that arrives but is not successful still goes to onFailure,
                        // carrying the server's message; a delete the server rejects takes this
                        // path, for example.
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }
                });
    }
}

/*
 * Runs the print screen's network calls. Each public method builds an ApiClient request and passes
 * it to request(), which subscribes on the io scheduler, delivers on the main thread and sends the
 * outcome to onSuccess or onFailure on a SubmitCallback. The Alt methods forward to their plain
 * versions with the same arguments. No state is kept between calls, so requests may overlap and
 * answer in any order.
 */
package com.lorverel.photoa.module.printsubmit;

import lib.core.app.net.ApiClient;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import rx.Observable;

public class PrintSubmitModel {
    /**
     * onSuccess gets only successful replies; the presenter casts their data without checking.
     */
    interface SubmitCallback {
        /**
         * HttpResult is raw here, so the data type of each reply is lost and the receiver decides
         * what to cast it to.
         */
        void onSuccess(HttpResult result);

        void onFailure();
    }

    public void loadExpressList(SubmitCallback callback) {
        request(ApiClient.getInstance().getExpressList(), callback);
    }

    /**
     * filePath is the photo's URL; photoAddressId, expressTypeId and number (copies) go as text.
     */
    public void submitOrder(String filePath, String photoAddressId, String expressTypeId, String number, SubmitCallback callback) {
        request(ApiClient.getInstance().submitPrintOrder(filePath, photoAddressId, expressTypeId, number), callback);
    }

    public void submitOrderAlt(String filePath, String photoAddressId, String expressTypeId, String number, SubmitCallback callback) {
        submitOrder(filePath, photoAddressId, expressTypeId, number, callback);
    }

    /**
     * The price of one copy of the photo at filePath, with the express company photoBookTypeId.
     */
    public void loadPrintPrice(String filePath, int couponId, int photoBookTypeId, SubmitCallback callback) {
        // couponId is sent as given; the activity always passes 0.
        request(ApiClient.getInstance().getPrintPrice(filePath, couponId, photoBookTypeId), callback);
    }

    public void loadPrintPriceAlt(String filePath, int couponId, int photoBookTypeId, SubmitCallback callback) {
        loadPrintPrice(filePath, couponId, photoBookTypeId, callback);
    }

    /**
     * Network errors and replies not marked successful both go to onFailure.
     */
    private <T> void request(Observable<HttpResult<T>> call, final SubmitCallback callback) {
        // The type parameter only ties the request to its ResultSub. The callback sees a raw
        // HttpResult, so one interface serves express lists, orders and prices.
        call.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<T>() {
                    @Override
                    public void onFilad(NetException exception) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<T> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }

                });
    }

}

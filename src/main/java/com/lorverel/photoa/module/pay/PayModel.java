/*
 * Thin client for the payment endpoints. Each method starts an ApiClient request on the io
 * scheduler and delivers the result on the main thread to a callback. prepay returns the data that
 * starts the client payment SDK, and the three order methods share request(), which hands the
 * returned Order to onSuccess. No state is kept between calls.
 */
package com.lorverel.photoa.module.pay;

import lib.core.app.net.ApiClient;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import rx.Observable;

/**
 * Payment calls. Network errors and unsuccessful replies both go to onFailure; callers toast
 * their own text.
 */
public class PayModel {
    public interface PrePayCallback {
        void onSuccess(PrePayInfoBean bean);

        void onFailure();
    }

    public interface OrderCallback {
        void onSuccess(Order order);

        void onFailure();
    }

    /** payType "1" WeChat, "2" Alipay. */
    public void prepay(String orderNumber, String payType, final PrePayCallback callback) {
        // The prepay data reaches onSuccess only when the reply is marked successful; an
        // unsuccessful reply gives onFailure without any data.
        ApiClient.getInstance().prepay(orderNumber, payType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<PrePayInfoBean>() {
                    @Override
                    public void onFilad(NetException exception) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<PrePayInfoBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /** Asked after the client SDK reported success; the order's status 20 means paid. */
    public void checkPayResult(int orderId, String orderNumber, int payType, OrderCallback callback) {
        // Goes through request(), so onSuccess gets whatever order the server returns, and the
        // caller checks the status itself.
        request(ApiClient.getInstance().checkPayResult(orderId, orderNumber, payType), callback);
    }

    /** Fetches one order. */
    public void queryOrder(int orderId, String orderNumber, OrderCallback callback) {
        request(ApiClient.getInstance().queryOrder(orderId, orderNumber), callback);
    }

    /** Confirms the payment of a print order. */
    public void payOrder(int payType, String outTradeNo, int payChannel, OrderCallback callback) {
        request(ApiClient.getInstance().payOrder(payType, outTradeNo, payChannel), callback);
    }

    /**
     * Shared by the three Order calls. onSuccess fires whenever isSucess() is true, whatever the
     * order's status, so callers must look at the status before treating it as paid.
     */
    private void request(Observable<HttpResult<Order>> call, final OrderCallback callback) {
        call.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<Order>() {
                    @Override
                    public void onFilad(NetException exception) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<Order> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }
}

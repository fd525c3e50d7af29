/*
 * Drives the order detail view. Each presenter call goes to OrderDetailModel or to one PayModel
 * held for the presenter's life, and the answer is passed back to the view. Prepay wraps its
 * request in showLoading and hideLoading, while a payment check only hides loading. A failed
 * receipt confirmation or a failed load gives the view no call at all, which leaves the user with
 * the model's toast, if any.
 */
package com.lorverel.photoa.module.orderdetail;

import android.support.annotation.Nullable;

import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.module.pay.PayModel;
import com.lorverel.photoa.retrofit.callback.HttpResult;

public class OrderDetailPresenterImpl implements OrderDetailContract.OrderDetailPresenter {

    private OrderDetailContract.OrderDetailView view;

    private PayModel payModel;

    /**
     * Registers itself on the view in the constructor, so the view has its presenter as soon as
     * this object exists.
     */
    public OrderDetailPresenterImpl(OrderDetailContract.OrderDetailView view) {
        this.view = view;
        this.payModel = new PayModel();
        view.setPresenter(this);
    }

    @Override
    public void confirmReceipt(String orderNumber) {
        new OrderDetailModel().confirmReceipt(orderNumber, new OrderDetailModel.OrderDetailCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // The model passes an untyped HttpResult, and its data is cast to ResultBean here.
                view.onReceiptConfirmed((ResultBean) result.getData());
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void loadOrder(@Nullable int orderId, @Nullable String orderNumber) {
        payModel.queryOrder(orderId, orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.showOrder(order);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void prepay(String orderNumber, String paymentType) {
        view.showLoading();
        payModel.prepay(orderNumber, paymentType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean info) {
                view.hideLoading();
                view.showPrePayInfo(info);
            }

            // Loading is hidden on both outcomes before the view is told the result.
            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPrepayFailed();
            }
        });
    }

    @Override
    public void checkPayResult(int id, String orderNo, int payType) {
        payModel.checkPayResult(id, orderNo, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showPayResult(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void start() {
    }

}

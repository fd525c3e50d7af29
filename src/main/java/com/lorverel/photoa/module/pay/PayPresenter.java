/*
 * Forwards the payment screen's requests to PayModel and turns each callback into a view call. It
 * hides loading on both success and failure.
 */
package com.lorverel.photoa.module.pay;

import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;

public class PayPresenter implements PayContract.Presenter {
    private PayContract.View view;
    private PayModel repository;

    /**
     * Registers itself with the view when constructed, so creating it is enough to wire the pair.
     * Each presenter gets its own PayModel.
     */
    public PayPresenter(PayContract.View view) {
        this.view = view;
        this.repository = new PayModel();
        view.setPresenter(this);
    }

    @Override
    public void requestPrePay(String orderNumber, String payType) {
        // Loading is shown here only. checkPayResult skips it because PayActivity's handler shows
        // it before calling.
        view.showLoading();
        repository.prepay(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean bean) {
                view.hideLoading();
                view.onPrePayReady(bean);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void checkPayResult(final int orderId, final String orderNumber, int payType) {
        repository.checkPayResult(orderId, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order bean) {
                view.hideLoading();
                view.showPayResult(bean);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                // Passes the order's id and number, captured as finals, on to the error dialog.
                view.showError(orderId, orderNumber);
            }
        });
    }

}

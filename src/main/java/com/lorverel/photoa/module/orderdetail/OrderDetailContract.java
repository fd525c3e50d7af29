/*
 * Declares the presenter and view pair for the order detail screen. The view forwards user actions
 * to the presenter: confirm receipt, load, prepay and check payment. The presenter answers through
 * the view's callbacks and brackets slow calls with showLoading and hideLoading.
 */
package com.lorverel.photoa.module.orderdetail;

import android.support.annotation.Nullable;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;

public class OrderDetailContract {

    interface OrderDetailPresenter extends BasePresenter {
        void confirmReceipt(String orderNumber);
        void loadOrder(@Nullable int orderId, @Nullable String orderNumber);
        void prepay(String orderNumber, String paymentType);
        void checkPayResult(int orderId, String orderNumber, int type);
    }

    interface OrderDetailView extends BaseView<OrderDetailPresenter> {
        void showLoading();

        void hideLoading();

        void onReceiptConfirmed(ResultBean result);

        void showPrePayInfo(PrePayInfoBean prePayInfoBean);

        void onPrepayFailed();

        void showOrder(Order order);

        /**
         * Receives the order returned by a payment check, unlike showOrder, which gets the order
         * from a plain load.
         */
        void showPayResult(Order order);
    }
}

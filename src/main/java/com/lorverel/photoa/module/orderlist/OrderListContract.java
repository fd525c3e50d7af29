/*
 * Declares the presenter and view pair for the order list screen. The view forwards paging,
 * payment and receipt actions to the presenter. The presenter answers with whole pages through
 * showOrders, or with single orders through updateOrder and showPayResult.
 */
package com.lorverel.photoa.module.orderlist;

import android.support.annotation.Nullable;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.order.OrderListBean;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;

public class OrderListContract {
    interface OrderListPresenter extends BasePresenter {
        void loadOrders(int page);

        void loadOrder(@Nullable int orderId, @Nullable String orderNumber);

        void prepay(String orderNumber, String paymentType);

        void checkPayResult(int orderId, String orderNo, int type);

        void confirmReceipt(Order order);
    }

    interface OrderListView extends BaseView<OrderListPresenter> {
        void showLoading();

        void hideLoading();

        void showOrders(OrderListBean orders);

        void updateOrder(Order order);

        void showPrePayInfo(PrePayInfoBean info);

        void onPrepayFailed();

        void showPayResult(Order order);

        /**
         * Called when a payment status check fails, with the order's id and number.
         */
        void showPayFailure(@Nullable int orderId, @Nullable String orderNumber);
    }
}

/*
 * Drives the order list view. List loads go to OrderListModel, receipt confirmation goes to
 * OrderDetailModel, and payment and single-order calls each use a new PayModel. Answers reach the
 * view as showOrders, updateOrder, showPrePayInfo and showPayResult. Loading is shown by prepay,
 * confirmReceipt and loadOrder, and it is hidden on every reported outcome except a successful
 * prepay.
 */
package com.lorverel.photoa.module.orderlist;

import android.support.annotation.Nullable;

import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.order.OrderListBean;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.module.orderdetail.OrderDetailModel;
import com.lorverel.photoa.module.pay.PayModel;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.utils.ToastUtils;

public class OrderListPresenterImpl implements OrderListContract.OrderListPresenter {

    private OrderListContract.OrderListView view;

    private OrderListModel orderModel;

    /**
     * Registers itself on the view at construction.
     */
    public OrderListPresenterImpl(OrderListContract.OrderListView view) {
        this.view = view;
        this.orderModel = new OrderListModel();
        view.setPresenter(this);
    }

    @Override
    public void loadOrders(int page) {
        orderModel.loadOrders(page, new OrderListModel.OrderListCallback() {
            @Override
            public void onLoaded(OrderListBean results) {
                view.showOrders(results);
            }
        });
    }

    @Override
    public void prepay(String orderNumber, String paymentType) {
        view.showLoading();
        new PayModel().prepay(orderNumber, paymentType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean info) {
                // Loading stays up on success. It is hidden once the payment finishes, either by
                // checkPayResult or by the activity's failure handling.
                view.showPrePayInfo(info);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPrepayFailed();
            }
        });
    }

    @Override
    public void checkPayResult(final int orderId, final String orderNo, int type) {
        new PayModel().checkPayResult(orderId, orderNo, type, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showPayResult(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                // A failed check leads the view to offer the order detail screen through
                // showPayFailure.
                view.showPayFailure(orderId, orderNo);
            }
        });
    }

    @Override
    public void confirmReceipt(final Order order) {

        view.showLoading();

        new OrderDetailModel().confirmReceipt(order.getOrderNumber(), new OrderDetailModel.OrderDetailCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                ToastUtils.show("确认收货成功", false);
                // After confirmation the order is reloaded, so its row shows the new status
                // through updateOrder; loadOrder shows loading again.
                loadOrder(order.getId(), order.getOrderNumber());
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


    @Override
    public void loadOrder(@Nullable int orderId, @Nullable String orderNumber) {

        view.showLoading();

        new PayModel().queryOrder(orderId, orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                // The view places the order at its own clickedPosition, because this presenter
                // passes no row.
                view.updateOrder(order);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }
}

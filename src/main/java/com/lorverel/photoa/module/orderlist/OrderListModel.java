/*
 * Fetches one page of the order list, with the request on the RxJava io scheduler and the callback
 * on the Android main thread.
 */
package com.lorverel.photoa.module.orderlist;

import com.lorverel.photoa.bean.order.OrderListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;
import com.lorverel.photoa.utils.ToastUtils;

import lib.core.app.net.ApiClient;

public class OrderListModel {

    public void loadOrders(int page, final OrderListCallback callback) {
        ApiClient.getInstance().getOrderList(page)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResultSub<OrderListBean>() {
                @Override
                public void onFilad(NetException ne) {
                    // A network failure only shows a toast; the callback is never invoked, so the
                    // caller gets no answer.
                    ToastUtils.show("网络不给力", true);
                }

                @Override
                public void onSuccsess(HttpResult<OrderListBean> liveHttpResult) {
                    // A response that reports failure is dropped with no toast and no callback.
                    if (liveHttpResult.isSucess()) {
                        callback.onLoaded(liveHttpResult.getData());
                    }
                }
            });
    }

    interface OrderListCallback {
        void onLoaded(OrderListBean results);
    }
}

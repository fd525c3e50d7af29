/*
 * Contract between the payment screen and its presenter. The presenter requests prepay data and
 * checks an order's paid state, and the view gets loading, prepay, result and error callbacks.
 * PayActivity implements View and PayPresenter implements Presenter.
 */
package com.lorverel.photoa.module.pay;

import android.support.annotation.Nullable;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;

public class PayContract {
    interface Presenter extends BasePresenter {
        void requestPrePay(String orderNumber, String payType);

        void checkPayResult(int orderId, String orderNumber, int payType);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void onRequestFailed();

        void hideLoading();

        void onPrePayReady(PrePayInfoBean bean);

        void showPayResult(Order order);

        void showError(@Nullable int orderId, @Nullable String orderNumber);
    }
}

/*
 * Declares the two sides of the print-order screen: the Presenter methods the activity calls for
 * data and payment, and the View callbacks the presenter answers with. PrintSubmitActivity
 * implements View and receives the presenter through setPresenter.
 */
package com.lorverel.photoa.module.printsubmit;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.bean.express.ExpressListBean;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.bean.pay.PrintOrderPrice;

/**
 * Contract between PrintSubmitActivity and PrintSubmitPresenter.
 */
public class PrintSubmitContract {
    interface Presenter extends BasePresenter {
        void loadExpressList();

        /**
         * filePath is the photo's URL, because the activity passes printPayBean.getUrl(); the ids
         * and the number of copies travel as text.
         */
        void submitOrder(int version, String filePath, String photoAddressId, String expressTypeId, String number);

        void loadAddressList();

        /**
         * The activity passes 0 as couponId and the checked express company's id as
         * photoBookTypeId.
         */
        void loadPrintPrice(int version, String filePath, int couponId, int photoBookTypeId);

        void prepay(String orderId, String payType);

        /**
         * The activity passes the same pay type as both payType and payChannel, with the order
         * number as outTradeNo.
         */
        void payOrder(int payType, String outTradeNo, int payChannel);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showExpressList(ExpressListBean bean);

        void showOrder(Order order);

        void showSubmitError();

        void showAddressList(AddressListBean bean);

        void showPrintPrice(PrintOrderPrice price);

        void showPrePayInfo(PrePayInfoBean bean);

        void showPrePayError();

        void showPayOrder(Order order);

        /**
         * Called when the server could not be asked after a payment, with the values needed to ask
         * again.
         */
        void retryPay(int payType, String outTradeNo);
    }
}

/*
 * Presenter for the print order screen: it passes each view request to PrintSubmitModel,
 * AddressModel or PayModel and hands each callback result back to the view. submitOrder and
 * loadPrintPrice choose between two model calls by version: 1 uses the plain call, and any other
 * value uses the Alt variant. submitOrder, loadAddressList and loadPrintPrice show the loading
 * dialog themselves. prepay and payOrder only hide it. Result data is cast from
 * HttpResult.getData() to the bean type each view method expects.
 */
package com.lorverel.photoa.module.printsubmit;

import android.text.TextUtils;

import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.bean.express.ExpressListBean;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.bean.pay.PrintOrderPrice;
import com.lorverel.photoa.module.addresslist.AddressModel;
import com.lorverel.photoa.module.pay.PayModel;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.utils.ToastUtils;

public class PrintSubmitPresenter implements PrintSubmitContract.Presenter {
    private PrintSubmitContract.View mView;
    private PrintSubmitModel mModel;

    /**
     * The constructor hands itself to the view through setPresenter, so creating the presenter is
     * enough to wire both sides.
     */
    public PrintSubmitPresenter(PrintSubmitContract.View view){
        mView=view;
        mModel=new PrintSubmitModel();
        mView.setPresenter(this);
    }
    @Override
    public void start() {

    }

    @Override
    public void loadExpressList() {
        // On failure the express list callback does nothing, so the view keeps whatever it already
        // shows.
        mModel.loadExpressList(new PrintSubmitModel.SubmitCallback() {
            @Override
            public void onSuccess(HttpResult baseHttpResult) {
                // The cast assumes the model fills the result with an ExpressListBean. Any other
                // type throws ClassCastException here.
                ExpressListBean expressListBean= (ExpressListBean) baseHttpResult.getData();
                mView.showExpressList(expressListBean);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void submitOrder(final int version, String filePath,String photoAddressId, String expressTypeId,String number) {
        // An address id of "0" means no delivery address has been chosen. The user gets a toast,
        // and neither the loading dialog nor a request starts. A null id is not equal to "0", so
        // it goes on to the request.
        if (TextUtils.equals("0",photoAddressId)) {
            ToastUtils.show("请添加收货信息");
            return;
        }

        // In this method only the failure callbacks hide the dialog. On success the order goes
        // straight to showOrder.
        mView.showLoading();
        // version 1 selects submitOrder. Any other value, for example 0 or 2, selects
        // submitOrderAlt with the same arguments.
        if(version==1){
            mModel.submitOrder(filePath,photoAddressId, expressTypeId,number, new PrintSubmitModel.SubmitCallback() {
                @Override
                public void onSuccess(HttpResult baseHttpResult) {
                    Order order = (Order) baseHttpResult.getData();
                    mView.showOrder(order);
                }

                @Override
                public void onFailure() {
                    mView.hideLoading();
                    mView.showSubmitError();
                }
            });
        }else{
            mModel.submitOrderAlt(filePath,photoAddressId, expressTypeId,number, new PrintSubmitModel.SubmitCallback() {
                @Override
                public void onSuccess(HttpResult baseHttpResult) {
                    Order order = (Order) baseHttpResult.getData();
                    mView.showOrder(order);
                }

                @Override
                public void onFailure() {
                    mView.hideLoading();
                    mView.showSubmitError();
                }
            });
        }
    }

    @Override
    public void loadAddressList() {
        mView.showLoading();
        // A new AddressModel is created on every call. The dialog is hidden on both success and
        // failure.
        new AddressModel().requestAddresses(new AddressModel.LoadCallback() {
            @Override
            public void onSuccess(HttpResult mResult) {
                mView.hideLoading();
                mView.showAddressList((AddressListBean)mResult.getData());
            }

            @Override
            public void onFailure() {
                mView.hideLoading();
            }
        });
    }

    @Override
    public void loadPrintPrice(final int version, String filePath, final int couponId, int photoBookTypeId) {
        mView.showLoading();
        // This follows the same rule as submitOrder: 1 uses loadPrintPrice, and any other version
        // uses loadPrintPriceAlt.
        if(version==1){
            mModel.loadPrintPrice(filePath,couponId,photoBookTypeId,new PrintSubmitModel.SubmitCallback() {
                @Override
                public void onSuccess(HttpResult baseHttpResult) {
                    mView.hideLoading();
                    mView.showPrintPrice((PrintOrderPrice) baseHttpResult.getData());

                }

                @Override
                public void onFailure() {
                    mView.hideLoading();
                }
            });
        }else{
            mModel.loadPrintPriceAlt(filePath,couponId,photoBookTypeId,new PrintSubmitModel.SubmitCallback() {
                @Override
                public void onSuccess(HttpResult baseHttpResult) {
                    mView.hideLoading();
                    mView.showPrintPrice((PrintOrderPrice) baseHttpResult.getData());

                }

                @Override
                public void onFailure() {
                    mView.hideLoading();
                }
            });
        }

    }

    @Override
    public void prepay(String orderId, String payType) {
        // A fresh PayModel is created for each prepay. Both outcomes hide the dialog, but this
        // method never shows it.
        PayModel payModel=new PayModel();
        payModel.prepay(orderId, payType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean payInfoBean) {
                mView.hideLoading();
                mView.showPrePayInfo(payInfoBean);
            }

            @Override
            public void onFailure() {
                mView.hideLoading();
                mView.showPrePayError();
            }
        });
    }

    @Override
    public void payOrder(final int payType, final String outTradeNo, int payChannel) {
        PayModel payModel=new PayModel();
        payModel.payOrder(payType, outTradeNo, payChannel,new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                mView.hideLoading();
                mView.showPayOrder(order);
            }

            @Override
            public void onFailure() {
                mView.hideLoading();
                // On failure, payType and outTradeNo are handed back through retryPay, so the view
                // gets the values it needs to repeat the payment. payChannel is not passed back.
                mView.retryPay(payType,outTradeNo);
            }
        });
    }

}

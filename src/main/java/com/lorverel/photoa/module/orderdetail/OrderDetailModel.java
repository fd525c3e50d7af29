/*
 * Sends the confirm-receipt request for one order number and reports back through
 * OrderDetailCallback. The request runs on the RxJava io scheduler and the subscriber runs on the
 * Android main thread, so callbacks may touch views directly.
 */
package com.lorverel.photoa.module.orderdetail;

import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;
import com.lorverel.photoa.utils.LoadDataPostJsonObject;
import com.lorverel.photoa.utils.ToastUtils;

import lib.core.app.net.ApiClient;

public class OrderDetailModel {

    public void confirmReceipt(String orderNumber, final OrderDetailCallback callback) {

        // The request body is a JSON object with the single key orderNumber, built by
        // LoadDataPostJsonObject.
        ApiClient.getInstance().confirmReceive(LoadDataPostJsonObject.getInstance().
                GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber"),orderNumber))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException ne) {
                        ToastUtils.show(ne.getMessage());
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> liveHttpResult) {
                        // A response that arrives but reports failure counts as a failure: the
                        // callback fires first, then the server's message is toasted.
                        if (liveHttpResult.isSucess())
                            callback.onSuccess(liveHttpResult);
                        else {
                            callback.onFailure();
                            ToastUtils.show(liveHttpResult.getMessage());
                        }
                    }
                });
    }

    public interface OrderDetailCallback {

        void onFailure();

        /**
         * Receives the whole HttpResult, untyped, so callers must cast getData themselves.
         */
        void onSuccess(HttpResult result);
    }
}

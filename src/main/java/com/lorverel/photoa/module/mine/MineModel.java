/*
 * Fetches the customer-service message and the share info from ApiClient, running each request on
 * an IO thread and delivering the outcome on the Android main thread. Both requests report through
 * MineCallback. A response whose isSucess is true goes to onSuccess with the whole HttpResult. A
 * false flag or a NetException both go to onFailure, so the caller sees one failure path for
 * server and network errors.
 */
package com.lorverel.photoa.module.mine;

import lib.core.app.net.ApiClient;

import com.lorverel.photoa.bean.customserver.ServerMessageBean;
import com.lorverel.photoa.bean.share.ShareAppBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineModel {
    //拉取客服信息
    public void fetchServerMessage(final MineCallback callback) {
        // observeOn(mainThread) lets the callback touch views directly.
        ApiClient.getInstance().getServerMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ServerMessageBean>() {
                    @Override
                    public void onSuccsess(HttpResult<ServerMessageBean> t) {
                        if (t.isSucess()) {
                            callback.onSuccess(t);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }
                });
    }

    //拉取分享信息
    public void fetchShareInfo(final MineCallback callback) {
        ApiClient.getInstance().getShareApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ShareAppBean>() {
                    @Override
                    public void onSuccsess(HttpResult<ShareAppBean> t) {
                        if (t.isSucess()) {
                            // The raw HttpResult is passed on, so the caller must cast getData to
                            // ShareAppBean.
                            callback.onSuccess(t);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * onSuccess takes an untyped HttpResult so one callback type serves both requests.
     */
    interface MineCallback {
        void onSuccess(HttpResult t);

        void onFailure();
    }

}

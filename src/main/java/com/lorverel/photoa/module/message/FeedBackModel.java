/*
 * Calls the feedback API through ApiClient's Rx observables, doing the network work on the io
 * scheduler and delivering each callback on the Android main thread. A list request passes 50 and
 * an offset, and returns a bean or a null list with a message. A send posts a JSON object of
 * content, images and feedbackType and counts as a success only when the reply status is 0. The
 * model keeps no state between calls.
 */
package com.lorverel.photoa.module.message;

import lib.core.app.net.ApiClient;

import com.lorverel.photoa.bean.message.FeedBackListBean;
import com.lorverel.photoa.bean.picture.ImageUrlBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;
import com.lorverel.photoa.utils.LoadDataPostJsonObject;

public class FeedBackModel {
    /**
     * feedBackList is null on any failure, and errorMsg then carries the message; on success
     * errorMsg is "".
     */
    interface ListCallback<T extends FeedBackListBean> {
        void onResult(T feedBackList, String errorMsg);
    }

    public void loadFeedBackList(int offset, final ListCallback callback) {
        ApiClient.getInstance().getFeedBackList(50, offset)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<FeedBackListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        // Network and parsing failures arrive here and reach the caller as a null
                        // list with NetException's toastMsg.
                        callback.onResult(null, e.toastMsg);
                    }

                    @Override
                    public void onSuccsess(HttpResult<FeedBackListBean> t) {
                        // A non-zero status or missing data reaches the caller as a null list with
                        // the reply's message.
                        if (t.getData() == null || t.getStatus() != 0) {
                            callback.onResult(null, t.getMessage());
                            return;
                        }
                        callback.onResult(t.getData(), "");
                    }
                });
    }

    public interface UploadCallback {
        void onUploaded(ImageUrlBean url);

        void onFailure();
    }

    public interface SendCallback {
        void onSuccess(String statusMessage);

        void onFailure();
    }

    public void sendFeedBack(String content, String images, String feedbackType, final SendCallback callback) {
        LoadDataPostJsonObject jsonObject = LoadDataPostJsonObject.getInstance();
        // LoadDataPostJsonObject pairs the three keys, in order, with content, images and
        // feedbackType.
        ApiClient.getInstance().submitFeedBack(jsonObject.GetStringJsonObj(jsonObject.GetStringToList("content", "images", "feedbackType"), content, images, feedbackType))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<String>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<String> t) {
                        // Any non-zero status is reported as a failure, and the reply's message is
                        // dropped.
                        if (t.getStatus() == 0) {
                            callback.onSuccess(t.getMessage());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }
}

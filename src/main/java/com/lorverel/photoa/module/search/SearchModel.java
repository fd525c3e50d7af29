/*
 * Network layer for size search and size confirmation. searchSize fetches one page of sizes for a
 * keyword, and confirmSize uploads a local photo file as multipart with the chosen size id and
 * returns the preview photos. Both subscribe on the io scheduler, answer on the main thread
 * through SearchCallback, and pass a message string with each failure.
 */
package com.lorverel.photoa.module.search;

import lib.core.app.net.ApiClient;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.bean.size.SelectSizeListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SearchModel {
    /**
     * onSuccess gets the raw HttpResult; onFailure gets the message to show.
     */
    public interface SearchCallback {
        /**
         * Called on the main thread, because both requests use observeOn with the Android main
         * thread.
         */
        void onSuccess(HttpResult result);

        void onFailure(String message);
    }

    /**
     * Requests one page of sizes. Only successful replies reach onSuccess (the presenter casts the
     * data without a check); unsuccessful replies and network errors go to onFailure.
     */
    public void searchSize(String keyWords, int page, final SearchCallback callback) {
        ApiClient.getInstance().searchSize(keyWords, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<SelectSizeListBean>() {
                    @Override
                    public void onFilad(NetException exception) {
                        // For a network error the text comes from toastMsg; for a reply the server
                        // rejected, the server's own message is passed instead.
                        callback.onFailure(exception.toastMsg);
                    }

                    @Override
                    public void onSuccsess(HttpResult<SelectSizeListBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Uploads the local photo with the size id and gets its preview photos. Every received reply
     * goes to onSuccess (the presenter checks isSucess); network errors go to onFailure.
     */
    public void confirmSize(String filePath, String specId, final SearchCallback callback) {
        // The file is not checked here. Its name becomes the part's file name, and OkHttp reads
        // its contents only when the request body is written.
        File file = new File(filePath);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // specId goes as a text/plain part beside the part named "photo".
        ApiClient.getInstance().confirmSize(photo, RequestBody.create(MediaType.parse("text/plain"), specId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<PreviewPhotoListBean>() {
                    @Override
                    public void onFilad(NetException exception) {
                        callback.onFailure(exception.toastMsg);
                    }

                    @Override
                    public void onSuccsess(HttpResult<PreviewPhotoListBean> result) {
                        // Unlike searchSize, unsuccessful replies are not filtered here, so the
                        // receiver must check isSucess before reading data.
                        callback.onSuccess(result);
                    }
                });
    }
}

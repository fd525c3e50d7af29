/*
 * Fetches preview photos for a camera shot through ApiClient on the io scheduler and reports on
 * the main thread. Unlike AddressModel, it passes each reply through without checking whether it
 * succeeded.
 */
package com.lorverel.photoa.module.camera;

import lib.core.app.net.ApiClient;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

public class PreviewPhotoModel {
    /**
     * onResult receives every reply that arrives, successful or not. The presenter checks isSucess.
     */
    public interface PreviewPhotoCallback {
        void onResult(HttpResult<PreviewPhotoListBean> result);

        void onFailure();
    }

    /**
     * Requests the preview photos of a camera shot: token is the URL of the uploaded shot and
     * dataType the chosen size id (CameraActivity passes them).
     */
    public void loadPreviewPhotos(String token, String dataType, final PreviewPhotoCallback callback) {
        ApiClient.getInstance().loadPreviewPhotos(token, dataType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<PreviewPhotoListBean>() {
                    @Override
                    public void onFilad(NetException exception) {
                        // The NetException and its toastMsg are dropped, so the caller learns only
                        // that the request failed and has to supply its own message.
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<PreviewPhotoListBean> result) {
                        callback.onResult(result);
                    }
                });
    }
}

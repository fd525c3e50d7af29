/*
 * Sends one local file through ApiClient as a multipart part named file. The request runs on
 * RxJava's io scheduler and the result is delivered on the main thread. The listener gets exactly
 * one callback: onSuccess with the returned string, or onFailure for a transport error, a non-zero
 * status or a null payload.
 */
package com.lorverel.photoa.utils;

import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import java.io.File;

import lib.core.app.net.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Uploads a local image to the backend; the reply's data is the image URL. */
public class ImageUploader {
    public interface UploadListener {
        void onSuccess(String url);

        void onFailure();
    }

    public static void upload(String localPath, final UploadListener listener) {
        File file = new File(localPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        ApiClient.getInstance().uploadImage(part)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<String>() {
                    @Override
                    public void onFilad(NetException e) {
                        listener.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<String> result) {
                        // Both checks are needed: a status of 0 with no URL is still reported as
                        // failure.
                        if (result.isSucess() && result.getData() != null) {
                            listener.onSuccess(result.getData());
                        } else {
                            listener.onFailure();
                        }
                    }
                });
    }
}

/*
 * Network calls for the album screen, each with the request on an io thread and the callbacks on
 * the Android main thread.
 */
package com.lorverel.photoa.module.album;

import lib.core.app.net.ApiClient;
import com.lorverel.photoa.bean.album.AlbumListBean;
import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;
import com.lorverel.photoa.utils.LoadDataPostJsonObject;

public class AlbumModel {
    interface AlbumLoadCallback {
        void onSuccess(HttpResult result);

        void onFailure();
    }

    /**
     * Every delivered reply goes to onSuccess, successful or not; checking the flag is left to the
     * caller, unlike in AddressModel.
     */
    public void requestAlbums(int page, final AlbumLoadCallback callback) {
        ApiClient.getInstance().getAlbumList(page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<AlbumListBean>() {
                    @Override
                    public void onFilad(NetException exception) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<AlbumListBean> result) {
                        callback.onSuccess(result);
                    }

                });
    }

    public void deleteAlbum(String id) {

        // The request body is a JSON object built from the key photoId and the given id.
        ApiClient.getInstance().deletePhoto(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("photoId"), id))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResultSub<ResultBean>() {
            // Both outcomes are dropped, so callers are not told whether the delete went through.
            @Override
            public void onFilad(NetException exception) {

            }

            @Override
            public void onSuccsess(HttpResult<ResultBean> result) {

            }
        });


    }

}

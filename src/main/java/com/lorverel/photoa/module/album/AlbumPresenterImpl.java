/*
 * Connects AlbumModel to the album view. loadPage shows a page only when the reply is flagged
 * successful, and otherwise toasts the server's message or a fixed network message; deleteAlbum
 * hands the id straight to the model.
 */
package com.lorverel.photoa.module.album;

import com.lorverel.photoa.bean.album.AlbumListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.utils.ToastUtils;

public class AlbumPresenterImpl implements AlbumContract.Presenter {
    private AlbumModel model;
    private AlbumContract.View view;

    public AlbumPresenterImpl(AlbumContract.View view) {
        this.view = view;
        // The view calls loadPage only after this constructor returns, and by then model is set.
        this.view.setPresenter(this);
        model = new AlbumModel();
    }

    @Override
    public void start() {
    }

    @Override
    public void loadPage(int page) {
        model.requestAlbums(page, new AlbumModel.AlbumLoadCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.isSucess()) {
                    view.showAlbums((AlbumListBean) result.getData());
                } else {
                    ToastUtils.show(result.getMessage(),true);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show("网络不给力",true);
            }
        });
    }

    @Override
    public void deleteAlbum(String id) {
        model.deleteAlbum(id);
    }
}

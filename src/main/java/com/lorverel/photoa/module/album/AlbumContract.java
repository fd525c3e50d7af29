/*
 * Pairs the album view and its presenter: the presenter loads a numbered page and deletes by id
 * string, and the view gets each page as it arrives.
 */
package com.lorverel.photoa.module.album;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.album.AlbumListBean;

public class AlbumContract {
    interface View extends BaseView<Presenter> {


        void showAlbums(AlbumListBean albumListBean);
    }

    interface Presenter extends BasePresenter {
        void loadPage(int page);

        void deleteAlbum(String id);
    }
}

/*
 * Contract between the size search screen and its presenter. The presenter takes keyword-and-page
 * searches and size confirmations for an image file. The view receives size lists, preview photo
 * lists, messages and loading state.
 */
package com.lorverel.photoa.module.search;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.bean.size.SelectSizeListBean;

public class SearchContract {
    interface SearchContractPresenter extends BasePresenter {
        /**
         * page is 1-based, as SearchActivity sends it.
         */
        void searchSize(String keyWords,int page);
        void confirmSize(String filePath,String specid);
    }

    interface SearchContractView extends BaseView<SearchContractPresenter> {
        void showToast(String message);
        void showLoading();
        void showSizeList(SelectSizeListBean sizes);
        void showPreview(PreviewPhotoListBean photoListBean);
        void hideLoading();
        void hideLoadingMore();
    }

}

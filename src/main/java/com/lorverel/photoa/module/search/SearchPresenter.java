/*
 * Presenter that passes size searches and size confirmations to SearchModel and reports the
 * results to the view. Search errors are shown as a toast and stop the load-more spinner.
 * Confirmation is wrapped in the loading dialog, and either a preview or a message goes back to
 * the view.
 */
package com.lorverel.photoa.module.search;

import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.bean.size.SelectSizeListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.utils.ToastUtils;

public class SearchPresenter implements SearchContract.SearchContractPresenter {
    private SearchContract.SearchContractView mView;
    private SearchModel mModel;

    public SearchPresenter(SearchContract.SearchContractView view){
        mView=view;
        mModel=new SearchModel();
        // Registering with the view here is what sets the activity's presenter field, so it must
        // happen before the view issues any request.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    //按关键字和页码查询尺寸列表
    @Override
    public void searchSize(String keyWords,int page) {
        mModel.searchSize(keyWords,page,new SearchModel.SearchCallback() {
            @Override
            public void onSuccess(HttpResult baseHttpResult) {
                // The data is passed on without checking isSucess, and showSizeList decides what
                // to do with it.
                SelectSizeListBean bean=(SelectSizeListBean)baseHttpResult.getData();
                mView.showSizeList(bean);
            }

            @Override
            public void onFailure(String message) {
                // Search failures show the message and stop the load-more spinner.
                ToastUtils.show(message);
                mView.hideLoadingMore();
            }
        });
    }

    @Override
    public void confirmSize(String filePath,String specid) {
        // Both callbacks below hide this dialog, so it never stays open after a reply.
        mView.showLoading();

        mModel.confirmSize(filePath,specid,new SearchModel.SearchCallback() {

            @Override
            public void onSuccess(HttpResult baseHttpResult) {
                mView.hideLoading();
                // A delivered reply can still carry a failure flag. In that case its message is
                // shown instead of opening the preview.
                if(baseHttpResult.isSucess()){
                    mView.showPreview((PreviewPhotoListBean)baseHttpResult.getData());
                }else{
                    mView.showToast(baseHttpResult.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure dismisses the dialog and shows the message.
                mView.hideLoading();
                mView.showToast(message);
            }
        });
    }

}

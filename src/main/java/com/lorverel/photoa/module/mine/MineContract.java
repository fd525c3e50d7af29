/*
 * Pairs the account screen's view and presenter: the view exposes loading, message and share
 * display, and the presenter exposes the two server requests that drive them.
 */
package com.lorverel.photoa.module.mine;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.share.ShareAppBean;

public class MineContract {
    interface MineView extends BaseView<MinePresenter> {
        void hideLoading();
        void showShare(ShareAppBean bean);
        void showLoading();
        void showMessage(String content);
    }

    interface MinePresenter extends BasePresenter {
        void requestShare();
        void requestServerMessage();
    }
}

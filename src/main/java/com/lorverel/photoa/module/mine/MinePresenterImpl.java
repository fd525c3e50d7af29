/*
 * Connects the account screen to MineModel. Each request shows the loading dialog, asks the model,
 * and hides the dialog on both success and failure before handing any usable data to the view. The
 * constructor registers this presenter with the view through setPresenter, so creating it is
 * enough to wire the two together.
 */
package com.lorverel.photoa.module.mine;

import android.text.TextUtils;

import com.lorverel.photoa.bean.customserver.ServerMessageBean;
import com.lorverel.photoa.bean.share.ShareAppBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;

public class MinePresenterImpl implements MineContract.MinePresenter {
    private MineContract.MineView view;
    private MineModel model;

    public MinePresenterImpl(MineContract.MineView mineView) {
        this.view = mineView;
        this.model = new MineModel();
        mineView.setPresenter(this);
    }

    @Override
    public void requestShare() {
        view.showLoading();
        model.fetchShareInfo(new MineModel.MineCallback() {
            @Override
            public void onSuccess(HttpResult t) {
                view.hideLoading();
                // The cast matches fetchShareInfo, whose results carry ShareAppBean; a null
                // payload ends the request quietly after the loader is hidden.
                ShareAppBean bean = (ShareAppBean) t.getData();
                if (bean != null) {
                    view.showShare(bean);
                }
            }

            @Override
            public void onFailure() {
                // A failure only closes the loader; the user sees no message.
                view.hideLoading();
            }
        });
    }

    @Override
    public void requestServerMessage() {
        view.showLoading();
        model.fetchServerMessage(new MineModel.MineCallback() {
            @Override
            public void onSuccess(HttpResult t) {
                view.hideLoading();
                ServerMessageBean bean = (ServerMessageBean) t.getData();
                // A null or empty msg shows nothing, so only actual text opens the message dialog.
                if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                    view.showMessage(bean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void start() {

    }
}

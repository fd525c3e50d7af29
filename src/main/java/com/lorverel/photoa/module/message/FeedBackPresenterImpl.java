/*
 * Sits between the feedback view and FeedBackModel. List results are passed straight to
 * showFeedBackList. A text send goes to the model at once, while an image is first uploaded
 * through ImageUploader and its returned url is then sent as images. Every send that reaches the
 * network ends in view.onSubmitResult, and a failure also shows a toast. detach nulls the view and
 * model, so later callbacks skip the screen.
 */
package com.lorverel.photoa.module.message;

import android.text.TextUtils;

import com.lorverel.photoa.bean.message.FeedBackListBean;
import com.lorverel.photoa.utils.ImageUploader;
import com.lorverel.photoa.utils.ToastUtils;

public class FeedBackPresenterImpl implements FeedBackContract.FeedBackPresenter {
    private FeedBackContract.FeedBackView view;
    private FeedBackModel model;

    public FeedBackPresenterImpl(FeedBackContract.FeedBackView view) {
        this.view = view;
        model = new FeedBackModel();
        view.setPresenter(this);
    }

    @Override
    public void loadFeedBackList(int offset) {
        model.loadFeedBackList(offset, new FeedBackModel.ListCallback() {

            @Override
            public void onResult(FeedBackListBean feedBackList, String errorMsg) {
                // The view is null after detach, and the result is then dropped.
                if (view != null) {
                    view.showFeedBackList(feedBackList, errorMsg);
                }
            }
        });
    }

    @Override
    public void sendFeedBack(final String content, String imagePath, final int type) {
        // With neither text nor image, nothing is sent and the view is not told, so onSubmitResult
        // never runs.
        if(TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath)){
            return;
        }
        // The limit counts chars: 301 characters show a toast and return without onSubmitResult.
        if (content.length() > 300) {
            ToastUtils.show("反馈不能多于300字");
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            // A text-only send passes "" for images. The type is sent as a string, so 3 becomes
            // "3".
            model.sendFeedBack(content, "", type + "", new FeedBackModel.SendCallback() {
                @Override
                public void onSuccess(String statusMessage) {
                    if (view != null) view.onSubmitResult(true);
                }

                @Override
                public void onFailure() {
                    ToastUtils.show("反馈失败!");
                    if (view != null) view.onSubmitResult(false);
                }
            });
        } else {
            // Kept for the upload's end: detach nulls model, and the feedback is still sent.
            final FeedBackModel sender = model;
            // The upload runs first. An upload failure reports false without calling the model.
            ImageUploader.upload(imagePath, new ImageUploader.UploadListener() {

                @Override
                public void onSuccess(final String url) {
                    // This url is the uploaded address.
                    sender.sendFeedBack(content, url, type + "", new FeedBackModel.SendCallback() {
                        @Override
                        public void onSuccess(String statusMessage) {
                            if (view != null) view.onSubmitResult(true);
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.show("反馈失败!");
                            if (view != null) view.onSubmitResult(false);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    ToastUtils.show("反馈失败!");
                    if (view != null) view.onSubmitResult(false);
                }

            });
        }
    }

    @Override
    public void detach() {
        // Any upload or send that finishes afterwards finds view null and does not touch the
        // screen.
        view = null;
        model = null;
    }
}

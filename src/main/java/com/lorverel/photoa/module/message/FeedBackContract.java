/*
 * Pairs the feedback screen with its presenter: the presenter loads list pages by offset and sends
 * text or an image path, and the view receives list results and send results.
 */
package com.lorverel.photoa.module.message;

import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.message.FeedBackListBean;

public class FeedBackContract {
    public interface FeedBackView extends BaseView<FeedBackPresenter> {
        void initViews();

        void showFeedBackList(FeedBackListBean feedBackList, String errorMsg);

        void onSubmitResult(boolean success);
    }

    public interface FeedBackPresenter {
        /**
         * The offset is the cursor the view passes: 1 for the first page, then each result's next
         * cursor.
         */
        void loadFeedBackList(int offset);

        void sendFeedBack(String content, String imagePath, int type);
        void detach();
    }
}

/*
 * Declares a package-private contract for a message list screen: the view shows one page of
 * messages or an error message, and the presenter loads pages by number and handles failure.
 */
package com.lorverel.photoa.module.message;

import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.message.MessageListBean;

public class MessageContract {
    interface MessageView extends BaseView<MessagePresenter> {
        void initViews();

        void showMessages(MessageListBean msgList, String errorMsg);
    }

    interface MessagePresenter {
        void loadPage(int page);

        void onFailure();
    }
}

/*
 * Declares both sides of the phone login. The view shows code-sent, resend-ready and success
 * states; the presenter requests a code for a number, then logs in with the number plus that code.
 */
package com.lorverel.photoa.module.login;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;

public class LoginContract {
    interface LoginView extends BaseView<LoginPresenter> {

        // 验证码已发送
        void onVerifySent();

        void onVerifyFailed();

        // 恢复点击重新获取
        void onResendEnabled();

        void onLoginSuccess();
    }

    interface LoginPresenter extends BasePresenter {

        /**
         * 发送验证码
         * @param phoneNumber 手机号
         */
        void sendVerifyCode(String phoneNumber);

        /**
         * 登录
         * @param phoneNumber 手机号
         * @param verifyCode 验证码
         */
        void login(String phoneNumber, String verifyCode);

    }

}

/*
 * Wraps the login network calls and the launch-time setup of the stored session. sendCode and
 * login run their requests on the io scheduler and deliver on the main thread, turning each reply
 * into success or failure on the caller's LoginCallback. login also writes the new session into
 * AppSettings and UserManager, and moves OrderPayManager's unpaid marks between users. The start
 * hooks either reset to the logged-out token or reload those marks for the stored user.
 */
package com.lorverel.photoa.module.login;

import app.order.pay.OrderPayManager;
import lib.core.app.net.ApiClient;
import com.lorverel.photoa.bean.login.LoginBean;
import com.lorverel.photoa.config.Constants;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.UserManager;

/**
 * The login model (phone + SMS code) and the start hooks SplashActivity calls once per launch.
 */
public class LoginNavigator {
    /**
     * Both methods run on the main thread because of observeOn, so implementations may touch views
     * directly.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }

    /** Network errors and unsuccessful replies both go to onFailure. */
    public void sendCode(String phone, final LoginCallback callback) {
        // Only a reply marked successful counts as a sent code; the message of a rejected reply is
        // not passed on.
        ApiClient.getInstance().sendCode(phone)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<String>() {
                    @Override
                    public void onFilad(NetException exception) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<String> result) {
                        if (result.isSucess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * On success stores token, user and login flag, and switches OrderPayManager to the user's
     * store (the reverse of MineActivity's logout) before onSuccess.
     */
    public void login(String phone, String code, final LoginCallback callback) {
        // The phone and the code from sendCode go together; nothing is stored unless the server
        // marks the reply successful.
        ApiClient.getInstance().login(phone, code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<LoginBean>() {
                    @Override
                    public void onFilad(NetException exception) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<LoginBean> result) {
                        if (!result.isSucess()) {
                            callback.onFailure();
                            return;
                        }
                        // A successful reply is assumed to carry both data and a user. save() runs
                        // while the old session is still in place, and reload() runs only after
                        // the new token, user and login flag are written, so moving either call
                        // across those writes changes which session it acts on.
                        LoginBean bean = result.getData();
                        LoginBean.User user = bean.getUser();
                        OrderPayManager.getInstance().save();
                        AppSettings.getInstance().setToken(bean.getToken());
                        UserManager.getInstance().setUser(user.getId(), user.getNickname(), user.getAvatar());
                        AppSettings.getInstance().setLogin(true);
                        OrderPayManager.getInstance().reload();
                        callback.onSuccess();
                    }
                });
    }

    /** First launch: the logged-out default token. */
    public void onFirstStart() {
        // Puts the app in the logged-out state with the shared default token from Constants and
        // the login flag false.
        AppSettings.getInstance().setToken(Constants.TOKEN);
        AppSettings.getInstance().setLogin(false);
    }

    /** Later launches keep the saved login; the unpaid marks follow the saved user. */
    public void onRegularStart() {
        // Nothing else is reset here: the token, user and login flag saved by the last login stay
        // as they are.
        OrderPayManager.getInstance().reload();
    }
}

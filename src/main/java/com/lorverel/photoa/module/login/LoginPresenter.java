/*
 * Connects a login view to a LoginNavigator and turns each navigator callback into exactly one
 * view call. Sending a code reports onVerifySent on success and onResendEnabled on failure.
 * Logging in reports onLoginSuccess or onVerifyFailed. start does nothing.
 */
package com.lorverel.photoa.module.login;

public class LoginPresenter implements LoginContract.LoginPresenter {
    private LoginContract.LoginView view;
    private LoginNavigator model;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
        model = new LoginNavigator();
        // The presenter registers itself only after both fields are set, so the view can call it
        // back straight away.
        view.setPresenter(this);
    }

    @Override
    public void sendVerifyCode(final String phone) {
        model.sendCode(phone, new LoginNavigator.LoginCallback() {
            @Override
            public void onSuccess() {
                view.onVerifySent();
            }

            @Override
            public void onFailure() {
                view.onResendEnabled();
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void login(final String phone, String code) {
        model.login(phone, code, new LoginNavigator.LoginCallback() {

            @Override
            public void onSuccess() {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure() {
                view.onVerifyFailed();
            }
        });
    }
}

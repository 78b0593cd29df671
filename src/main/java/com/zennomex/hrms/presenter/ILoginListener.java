package com.zennomex.hrms.presenter;

/**
 * LoginPresenter's answer: the login went through, or failed with one of its CODE_* values and
 * messages.
 */
public interface ILoginListener {
    void loginSuccess();

    void loginError(int code, String... message);
}

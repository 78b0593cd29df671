/*
 * Stand-in for the YouTui share SDK's cn.pelrito.ytcore.login.AuthListener (not served by any
 * registry): told how a platform sign-in went.
 */
package cn.pelrito.ytcore.login;

public interface AuthListener {
    void onAuthSucess(AuthUserInfo info);

    void onAuthFail();

    void onAuthCancel();
}

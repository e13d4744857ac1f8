/*
 * Listener with no-argument callbacks for logout success and logout failure.
 */
package com.quanenex.sdk.callback;

/**
 * Sdk注销回调
 */

public interface ILogoutCallback {

    void logoutSuccess();

    void logoutFail();

}

/*
 * Global static slots for the login and logout listeners; LoginController notifies the login one.
 */
package com.quanenex.sdk.callback;

/**
 * sdk接口回调
 */

public class CallbackManager {

    public static	ILoginCallback	mLoginCallback;
    public static	ILogoutCallback	mLogoutCallback;
}

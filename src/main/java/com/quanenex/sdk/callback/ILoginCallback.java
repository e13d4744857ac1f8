/*
 * Listener receiving the built user info on login success, or a failure notice.
 */
package com.quanenex.sdk.callback;

import cc.sylerel.openapi.framework.model.DkmUserInfo;

/**
 *登录回调接口
 */

public interface ILoginCallback {

    void loginSuccess(DkmUserInfo userInfo);

    void loginFail();
}

/*
 * Loads or reloads a URL and exposes the underlying Android View.
 */
package com.quanenex.web.web.impl;

import android.view.View;

public interface IWebView {
    void requestUrl(String url);
    void againLoad();
    View getWebView();
}

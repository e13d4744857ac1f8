/*
 * Receives page-load progress, loading, error and background-visibility events from the web view.
 */
package com.quanenex.web.web;

public interface IWebViewCallback {
    void changeProgress(int progress);
    void showLoading();
    void hideLoading();
    void showError();

    void hideBackground();
    
}

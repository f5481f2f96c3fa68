/*
 * Contract for screens to show and hide loading, toasts and errors.
 */
package com.telvelio.migo.biz.base;

public interface BaseView {

    void showLoading(String message);

    void showToast(String message);

    void showError(String message);

    void hideLoading();

}

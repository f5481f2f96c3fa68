/*
 * Lifecycle contract that binds a presenter to one BaseView and releases it.
 */
package com.telvelio.migo.biz.base;

public interface Presenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}

/*
 * Holds at most one view between attachView and detachView. Before calling getView after the view
 * may be gone, callers test isViewAttached or call checkViewAttached, which throws
 * ViewNotAttachedException when no view is held.
 */
package com.telvelio.migo.biz.base;

public class BasePresenter<T extends BaseView> implements Presenter<T> {

    private T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public T getView() {
        return view;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) throw new ViewNotAttachedException();
    }

    public static class ViewNotAttachedException extends RuntimeException {
        public ViewNotAttachedException() {
            super("Please call Presenter.attachView(BaseView) before"
                    + " requesting data to the Presenter");
        }
    }
}

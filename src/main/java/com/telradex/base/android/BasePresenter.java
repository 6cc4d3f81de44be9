package com.telradex.base.android;

/**
 * Holds the attached view. Written in Java so that Kotlin callers can read it both as
 * {@code presenter.view} and as {@code presenter.getView()}; it is null before attachView and
 * after detachView.
 */
public abstract class BasePresenter<V extends IBaseView> implements IPresenter<V> {

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}

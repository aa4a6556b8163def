/*
 * Generic contract with one type parameter for the view, so each presenter names the exact view
 * type it drives.
 */
package com.melvitra.support.architecture;

/**
 * Presenter side of a view/presenter pair: the view attaches with takeView and detaches with
 * dropView.
 */
public interface BasePresenter<V> {

    void takeView(V view);

    void dropView();
}

package com.melvitra.support.architecture;

/**
 * View side of a view/presenter pair, typed by its presenter.
 */
public interface BaseView<P> {
}

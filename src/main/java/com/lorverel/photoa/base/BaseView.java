/*
 * View contract: a view receives its presenter, of type T, through setPresenter.
 */
package com.lorverel.photoa.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}

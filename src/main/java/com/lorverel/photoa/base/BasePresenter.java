/*
 * Contract for presenters: a single start method with no arguments and no result.
 */
package com.lorverel.photoa.base;

public interface BasePresenter {
    void start();
}

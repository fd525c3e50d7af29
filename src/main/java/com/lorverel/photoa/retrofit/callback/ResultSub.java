/*
 * Adapts RxJava's Subscriber to two abstract callbacks. Checking the envelope's status is left to
 * the onSuccsess implementation, and onCompleted does nothing.
 */
package com.lorverel.photoa.retrofit.callback;

import com.lorverel.photoa.retrofit.exception.NetException;

import rx.Subscriber;

/** Every parsed reply goes to onSuccsess; transport errors go to onFilad. */
public abstract class ResultSub<T> extends Subscriber<HttpResult<T>> {
    public abstract void onSuccsess(HttpResult<T> result);

    public abstract void onFilad(NetException e);

    @Override
    public void onNext(HttpResult<T> result) {
        onSuccsess(result);
    }

    @Override
    public void onError(Throwable e) {
        // The original throwable is kept as the cause, so it is still there for logging.
        onFilad(new NetException(e));
    }

    @Override
    public void onCompleted() {
    }
}

/*
 * Adapts the RxJava Observer interface to three callbacks: onNext goes to onSuccess and
 * onCompleted goes to onComplete. The abstract onError has Observer's own signature, so it
 * receives errors directly.
 */
package com.h2o.nbtcdigitaltv.api;

import rx.Observer;

/**
 * A callback handed to ApiClient: each Observer event goes on to the matching method.
 */
public abstract class ApiCallback<T> implements Observer<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Throwable error);

    public abstract void onComplete();

    @Override
    public void onNext(T response) {
        onSuccess(response);
    }

    @Override
    public void onCompleted() {
        onComplete();
    }
}

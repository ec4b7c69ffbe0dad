package com.h2o.nbtcdigitaltv.services.client;

import java.net.HttpURLConnection;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Observer;

/**
 * A null callback is allowed, and every event then does nothing. Failures of type HttpException whose
 * response().code() equals 401 never reach the callback; all other failures do.
 */
public class CallbackWrapper<T> implements Observer<T> {
    private Observer<T> callback;
    private Observable<T> call;

    public CallbackWrapper(Observable<T> call, Observer<T> callback) {
        this.callback = callback;
        this.call = call;
    }

    @Override
    public void onNext(T result) {
        if (callback != null) {
            callback.onNext(result);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.response().code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Unauthorized responses are not passed on to the callback
            } else if (callback != null){
                callback.onError(throwable);
            }
        } else if (callback != null){
            callback.onError(throwable);
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onCompleted();
        }
    }
}

package com.h2o.nbtcdigitaltv.services.client;

import e.b_2;
import e.c_2;

/**
 * A null callback is allowed, and every event then does nothing. Failures of type d.a.a.b_2 whose
 * a().a() equals 401 never reach the callback; all other failures do.
 */
public class CallbackWrapper<T> implements c_2<T> {
    private c_2<T> callback;
    private b_2<T> call;

    public CallbackWrapper(b_2<T> call, c_2<T> callback) {
        this.callback = callback;
        this.call = call;
    }

    @Override
    public void a(T result) {
        if (callback != null) {
            callback.a(result);
        }
    }

    @Override
    public void a(Throwable throwable) {
        if (throwable instanceof d.a.a.b_2) {
            d.a.a.b_2 httpException = (d.a.a.b_2) throwable;
            if (httpException.a().a() == 401) {
                // Unauthorized responses are not passed on to the callback
            } else if (callback != null){
                callback.a(throwable);
            }
        } else if (callback != null){
            callback.a(throwable);
        }
    }

    @Override
    public void h_() {
        if (callback != null) {
            callback.h_();
        }
    }
}

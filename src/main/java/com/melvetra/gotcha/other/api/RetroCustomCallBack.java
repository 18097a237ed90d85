package com.melvetra.gotcha.other.api;

import android.content.Context;

import com.melvetra.gotcha.other.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A reply goes to onResponseAb; a failed call hides the wait dialog and tells the user. onComplete
 * runs after either. Written in Java so that subclasses may declare the reply type nullable or not.
 */
public abstract class RetroCustomCallBack<T> implements Callback<T> {

    private final Context context;

    public RetroCustomCallBack(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract void onResponseAb(Call<T> call, Response<T> response);

    public abstract void onComplete();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResponseAb(call, response);
        onComplete();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Helper.INSTANCE.hideDialog();
        Helper.INSTANCE.onFailureConn(context);
        onComplete();
    }
}

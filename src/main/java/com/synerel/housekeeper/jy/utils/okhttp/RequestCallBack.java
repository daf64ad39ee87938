package com.synerel.housekeeper.jy.utils.okhttp;

/**
 * The answer of HttpUtilNew.send, delivered on the main thread.
 */
public interface RequestCallBack<T> {

    void onResponse(T result);

    void onFailure(Exception e, String msg);
}

package com.dordezo.commons;

/**
 * Answer of a balance query (ApiCallTask), always delivered on the main thread.
 */
public interface ResponseCallback {

    /** A 2xx answer whose body is a JSON object. */
    void onSuccess(y1.c response);

    /** Any other answer status (not 2xx, 401, 403 or 5xx), or a 2xx without a JSON object. */
    void onFailure();

    /** No answer: no server address set, no connection, or the connection broke. */
    void onRequestFailure();

    /** The server didn't connect or answer within the time-out. */
    void onTimeOut();

    /** 401 or 403. */
    void unAuthorized();

    /** 5xx. */
    void onServerError();
}

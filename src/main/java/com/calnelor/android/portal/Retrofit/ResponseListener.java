/*
 * Callback for a request: onSuccess gets the parsed result, and onFail carries no details.
 */
package com.calnelor.android.portal.Retrofit;

public interface ResponseListener<T> {

    void onSuccess(T list);

    void onFail();
}

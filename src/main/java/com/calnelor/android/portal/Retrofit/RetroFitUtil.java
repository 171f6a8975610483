/*
 * Each instance holds one Retrofit call, and request enqueues it asynchronously. request may be
 * called only once per instance, because a Retrofit Call cannot be executed twice. Both Retrofit
 * callbacks are reposted to a main-looper Handler before the listener runs.
 */
package com.calnelor.android.portal.Retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发出一个 Retrofit 请求并把结果交给 ResponseListener：State.Code 为 0 时以 Contents 调用
 * onSuccess，其余情况（错误码、无响应体、网络错误）调用 onFail。回调在主线程。
 */
public class RetroFitUtil<T> {

    private Context mContext;
    private Call<BaseEntity<T>> mCall;

    public RetroFitUtil(Context context, Call<BaseEntity<T>> call) {
        mContext = context;
        mCall = call;
    }

    public void request(final ResponseListener<T> listener) {
        // 回调交给主线程：不论 Retrofit 在哪个线程回调，监听者都在主线程更新界面
        final Handler main = new Handler(Looper.getMainLooper());
        mCall.enqueue(new Callback<BaseEntity<T>>() {
            @Override
            public void onResponse(Call<BaseEntity<T>> call, final Response<BaseEntity<T>> response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseEntity<T> entity = response.body();
                        // A missing body counts as failure, the same as a nonzero code; Retrofit
                        // gives a null body for non-2xx responses.
                        if (entity != null && entity.getCode() == 0) {
                            listener.onSuccess(entity.getData());
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseEntity<T>> call, Throwable t) {
                // Only the stack trace keeps the cause; the listener receives onFail with no error
                // detail.
                t.printStackTrace();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }
        });
    }
}

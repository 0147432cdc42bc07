/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what MyHttpUtils
 * calls, doing the work through OkHttp 2.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sends a request off the main thread; the callback runs on the main thread, with the body as a
 * String on success, and a failure for a transport error or a status that is not 2xx.
 */
public class HttpUtils {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Request request = new Request.Builder().url(url).method(method.name(), params.toBody()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(new HttpException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    fail(new HttpException(response.code() + " " + response.message(), null));
                    return;
                }
                final ResponseInfo<T> info = new ResponseInfo<T>((T) response.body().string());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            }

            private void fail(final HttpException error) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, error.getMessage());
                    }
                });
            }
        });
    }
}

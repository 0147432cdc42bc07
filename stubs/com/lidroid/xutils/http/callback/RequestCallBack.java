/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what MyHttpUtils
 * calls, doing the work through OkHttp 2.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}

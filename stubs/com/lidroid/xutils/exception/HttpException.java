/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what MyHttpUtils
 * calls, doing the work through OkHttp 2.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what MyHttpUtils
 * calls, doing the work through OkHttp 2.
 */
package com.lidroid.xutils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The body parameters, sent as an application/x-www-form-urlencoded body in the given charset. */
public class RequestParams {
    private final String charset;
    private final StringBuilder form = new StringBuilder();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addBodyParameter(String name, String value) {
        if (form.length() > 0) {
            form.append('&');
        }
        try {
            form.append(URLEncoder.encode(name, charset)).append('=').append(URLEncoder.encode(value, charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public RequestBody toBody() {
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset), form.toString());
    }
}

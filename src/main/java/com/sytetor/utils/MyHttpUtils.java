/*
 * Network and media helpers for an Android screen: JSON POSTs through xUtils or OkHttp, a
 * multipart image upload, image display and voice-clip playback. Every request method turns its
 * outcome into a ResponseModel and hands it to HttpCallback.over. A parsed reply keeps the
 * server's code, a transport failure gets "-1111" and an unparsable body gets "-1100". The Context
 * passed to the public constructor is used for toasts and for BitmapUtils. OkHttp calls go through
 * one static client, except in doOkHttpPost, which builds its own.
 */
package com.sytetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sytetor.model.ResponseModel;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.alderia.zyjlib.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问
 */
public class MyHttpUtils {
    /**
     * Content type of the JSON bodies built by post and doOkHttpPost.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by post and run; doOkHttpPost creates a separate client on each call.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private Context mContext;


    private MyHttpUtils() {
    }

    public MyHttpUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The view stays unclickable while a clip is loading or playing, so a tap cannot restart it.
     * A null player, completion, error or a setup exception re-enables it.
     */
    public void playVoice(String url, final MediaPlayer mp, final View v) {
        v.setClickable(false);
        L.i("播放音频地址-->" + url);
        if (mp == null) {
            L.i("Dcg MediaPlayer is null");
            v.setClickable(true);
        } else {
            // reset returns the player to its idle state, so setDataSource is allowed even when a
            // previous clip is loaded or playing.
            mp.reset();
            try {
                mp.setDataSource(url);
                // Preparation is asynchronous, so start happens in onPrepared and this method
                // returns before playback begins.
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mp.start();
                    }
                });
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        v.setClickable(true);
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        v.setClickable(true);
                        // Returning false tells MediaPlayer the error was not handled, so it also
                        // calls the completion listener.
                        return false;
                    }
                });

            } catch (IllegalArgumentException e) {
                // Each setup failure re-enables the view here, because playback never starts and
                // no listener will do it.
                v.setClickable(true);
                e.printStackTrace();
            } catch (SecurityException e) {
                v.setClickable(true);
                e.printStackTrace();
            } catch (IllegalStateException e) {
                v.setClickable(true);
                e.printStackTrace();
            } catch (IOException e) {
                v.setClickable(true);
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads url into iv with a new BitmapUtils. A null failImgId falls back to the transparent
     * color resource as the failure image.
     */
    public void showImage(String url, ImageView iv, Integer failImgId) {
        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadFailedImage(failImgId == null ? R.color.transparent : failImgId);
        bitmapUtils.display(iv, url);
    }

    /**
     * Works like the plain overload, but reports the outcome to callback, which must not be null
     * because it is called without a check.
     */
    public void showImage(String url, ImageView iv, Integer failImgId, final Callback callback) {
        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadFailedImage(failImgId == null ? R.color.transparent : failImgId);
        // The custom load callback sets the loaded bitmap on the view itself before reporting
        // true; a failed load only reports false.
        bitmapUtils.display(iv, url, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setImageBitmap(bitmap);
                callback.run(true);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                callback.run(false);
            }
        });
    }

    /**
     * post请求
     *
     * @param url
     * @param m
     * @param call
     * @param isToast 失败信息是否弹出toast
     */
    public void doPost(final String url, Map<String, String> m, final HttpCallback call, final boolean isToast) {
        // A null url only shows a toast, and the callback is not called in that case.
        if (url == null) {
            T.showShort(mContext, "路径错误");
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams("utf-8");
            // s is the url with the parameters appended as a query string and is used only in the
            // log lines. The request itself goes to url, with the parameters in the body. For url
            // U and a map of x=1 and y=2, s becomes U?x=1&y=2 in map iteration order, and an empty
            // map leaves U?.
            final StringBuffer s = new StringBuffer(url);
            if (m != null) {
                s.append('?');
                for (Map.Entry<String, String> entry : m.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    params.addBodyParameter(key, value);
                    // An & goes before every pair except the first, which is detected by the last
                    // character still being the ?.
                    if (s.charAt(s.length() - 1) != '?')
                        s.append('&');
                    s.append(key).append('=').append(value);
                }
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                ResponseModel rm = null;

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // responseInfo.result,就是返回来的结果
                    L.i("http request url-->" + s);
                    L.j(responseInfo.result);
                    try {
                        rm = new ResponseModel(new JSONObject(responseInfo.result));
                        if (rm == null) {
                            ResponseModel rm = new ResponseModel();
                            rm.setCode("-1110");
                            call.over(rm);
                        }

                        // Both branches pass rm to the callback. isOk is called for its toast of
                        // the server message on a non-200 code when isToast is set.
                        if (rm.isOk(mContext, isToast)) {
                            if (call != null)
                                call.over(rm);
                        } else {
                            if (call != null)
                                call.over(rm);
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object yields a bare model with code -1100 and
                        // no message.
                        ResponseModel rm = new ResponseModel();
                        rm.setCode("-1100");
                        if (call != null)
                            call.over(rm);
                        e.printStackTrace();
                    }
                }

                // On a transport failure the callback gets code -1111, and a network-error toast
                // is shown if isToast is set.
                @Override
                public void onFailure(HttpException error, String msg) {
                    error.printStackTrace();
                    L.i("http request url-->" + s);
                    L.i("http request fail-->" + msg);
                    if (call != null) {
                        ResponseModel rm = new ResponseModel();
                        rm.setCode("-1111");
                        call.over(rm);
                    }
                    if (isToast)
                        T.showShort(mContext, "网络异常");
                }
            });
        }
    }

    /**
     * Posts json synchronously on the shared client, so it blocks the caller and cannot run on the
     * Android main thread. It returns the body text, or null when the call throws IOException.
     */
    public static String post(String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.i("http request url dev-->", url + json);
        String s = null;
        try {
            s = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // String.valueOf logs the text null instead of throwing when the call failed.
        Log.i("dev------>", String.valueOf(s));
        return s;
    }


    /**
     * Sends the map as one JSON object body, with every value as a string, and a null map sends
     * {}. Unlike doPost, isToast affects only the failure path, because the reply is checked with
     * isOk(mContext, false).
     */
    public void doOkHttpPost(final String url, Map<String, String> m, final HttpCallback call, final boolean isToast) {
        if (url == null) {
            T.showShort(mContext, "路径错误");
        } else {
            OkHttpClient client = new OkHttpClient();
            JSONObject jsonObject = new JSONObject();
            final StringBuffer s = new StringBuffer(url);
            if (m != null) {
                for (Map.Entry<String, String> entry : m.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // s becomes the url followed directly by the JSON text and is only logged.
                s.append(jsonObject.toString());
            }
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            L.i(s.toString());
            // enqueue runs the request in the background, and OkHttp calls onFailure or onResponse
            // on its own worker thread, not the main thread.
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                ResponseModel rm = null;

                @Override
                public void onFailure(Request request, IOException e) {
                    if (call != null) {
                        ResponseModel rm = new ResponseModel();
                        rm.setCode("-1111");
                        call.over(rm);
                    }
                    if (isToast)
                        T.showShort(mContext, "网络异常");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // A response body can be read only once, so the text is kept in rpStr for both
                    // logging and parsing.
                    String rpStr = response.body().string();
                    L.i(rpStr);

                    try {
                        rm = new ResponseModel(new JSONObject(rpStr));
                        if (rm == null) {
                            ResponseModel rm = new ResponseModel();
                            rm.setCode("-1110");
                            call.over(rm);
                        }

                        // isOk runs with toasting off, and both branches give rm to the callback.
                        if (rm.isOk(mContext, false)) {
                            if (call != null)
                                call.over(rm);
                        } else {
                            if (call != null)
                                call.over(rm);
                        }
                    } catch (JSONException e) {
                        ResponseModel rm = new ResponseModel();
                        rm.setCode("-1100");
                        if (call != null)
                            call.over(rm);
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Receives the ResponseModel of a finished request whatever the outcome. Its code tells a
     * server reply apart from a local failure: -1111 for transport, -1100 for a body that could
     * not be parsed.
     */
    public interface HttpCallback {
        void over(ResponseModel rm);
    }


    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");

    /**
     * Uploads the file at filePath as a multipart form on the shared client. The file goes under
     * the field UploadForm[imageFile] with the fixed file name temp.jpg, and ak and session_id are
     * sent as extra fields. Results reach call as in doOkHttpPost, and isToast only adds a toast
     * on a transport failure.
     */
    public void run(String ak, String session_id, String url, String filePath, final HttpCallback call, final boolean isToast) {
        // OkHttp reads the file only when it writes the request body, so a missing file surfaces
        // as an IOException in onFailure rather than here.
        File file = new File(filePath);
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition","form-data; name=\"UploadForm[imageFile]\";filename=\"temp.jpg\""),
                        RequestBody.create(MEDIA_TYPE_JPG, file)
                )
                .addPart(
                        Headers.of("Content-Disposition","form-data; name=\"ak\""),
                        RequestBody.create(MEDIA_TYPE_JPG, ak)
                )
                .addPart(
                        Headers.of("Content-Disposition","form-data; name=\"session_id\""),
                        RequestBody.create(MEDIA_TYPE_JPG, session_id)
                )

                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            ResponseModel rm = null;

            @Override
            public void onFailure(Request request, IOException e) {
                if (call != null) {
                    ResponseModel rm = new ResponseModel();
                    rm.setCode("-1111");
                    call.over(rm);
                }
                if (isToast)
                    T.showShort(mContext, "网络异常");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The reply is handled as in doOkHttpPost: a JSON object goes to call with its own
                // code, and anything else goes with -1100.
                String rpStr = response.body().string();
                try {
                    rm = new ResponseModel(new JSONObject(rpStr));
                    if (rm == null) {
                        ResponseModel rm = new ResponseModel();
                        rm.setCode("-1110");
                        call.over(rm);
                        Log.e("wl", "rm==null");
                    }

                    if (rm.isOk(mContext, false)) {
                        if (call != null) {
                            call.over(rm);
                            Log.e("wl", "rm ok,call!=null");
                        }
                        Log.e("post", "rm ok");
                    } else {
                        if (call != null) {
                            call.over(rm);
                            Log.e("post", "rm notok,call!=null");
                        }
                        Log.e("post", "rm notok");
                    }
                } catch (JSONException e) {
                    ResponseModel rm = new ResponseModel();
                    rm.setCode("-1100");
                    if (call != null)
                        call.over(rm);
                    e.printStackTrace();
                }
            }
        });
    }


}

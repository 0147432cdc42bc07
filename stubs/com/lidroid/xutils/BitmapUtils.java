/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what MyHttpUtils
 * calls, doing the work through OkHttp 2.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Downloads and decodes an image off the main thread, then on the main thread sets it, or the
 * load-failed image, on the view, or hands either to the callback.
 */
public class BitmapUtils {
    private final Context context;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public <T extends ImageView> void display(T container, String uri) {
        display(container, uri, new BitmapLoadCallBack<T>() {
            @Override
            public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(T container, String uri, Drawable drawable) {
                container.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Each call downloads the image again and decodes it, with no cache, unlike xUtils, whose
     * BitmapUtils keeps memory and disk caches of loaded bitmaps.
     */
    public <T extends ImageView> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        HttpUtils.CLIENT.newCall(new Request.Builder().url(uri).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                show(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                show(response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null);
            }

            private void show(final Bitmap bitmap) {
                HttpUtils.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, context.getResources().getDrawable(loadFailedImage, context.getTheme()));
                        }
                    }
                });
            }
        });
    }
}

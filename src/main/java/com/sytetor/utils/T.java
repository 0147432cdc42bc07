package com.sytetor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts. Callers may be on any thread, so the toast is shown on the main thread.
 */
public class T {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(final Context context, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

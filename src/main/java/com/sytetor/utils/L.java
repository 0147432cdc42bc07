package com.sytetor.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Logging.
 */
public class L {
    private static final String TAG = "wangfeng";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Logs a JSON object indented; text that is not one is logged as it is.
     */
    public static void j(String json) {
        String text = json;
        try {
            text = new JSONObject(json).toString(4);
        } catch (Exception e) {
            // not a JSON object
        }
        i(text);
    }
}

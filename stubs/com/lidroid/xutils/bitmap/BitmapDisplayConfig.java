/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what MyHttpUtils
 * calls, doing the work through OkHttp 2.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}

/*
 * Main screen: gives BaseActivity the app name as its title and the main layout, and adds no setup
 * of its own.
 */
package com.rallanix.wangfeng;

import android.os.Bundle;

public class MainActivity extends BaseActivity {

    @Override
    protected String getPageTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
    }
}

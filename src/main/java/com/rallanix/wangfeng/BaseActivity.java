/*
 * Gives every subclass screen a common frame. onCreate shows a base layout with a toolbar, puts
 * the subclass's content layout inside its frame, sets up a hidden progress spinner and a back
 * icon, and then calls initChild. Subclasses supply the title, the content layout id and their own
 * setup through three abstract hooks. They can show or hide the spinner and open other screens by
 * class.
 */
package com.rallanix.wangfeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytetor.app.AppManager;
import com.pnikosis.materialishprogress.ProgressWheel;

public abstract class BaseActivity extends AppCompatActivity {
    public Toolbar toolbar;

    protected Context mContext;
    protected Activity mActivity;
    protected TextView topTitle;
    protected ProgressWheel progressWheel;

    protected abstract String getPageTitle();

    protected abstract int getContentRes();

    protected abstract void initChild(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认设置为竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_base);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The activity is registered with AppManager, and the toolbar's back icon later asks
        // AppManager to finish it.
        AppManager.getInstance().addActivity(this);
        mContext = this;
        mActivity = this;

        LayoutInflater inflater = LayoutInflater.from(this);
        // The content is inflated with no parent, so its root layout parameters are dropped and
        // replaced by the match-parent params added to the frame below.
        View childView = inflater.inflate(getContentRes(), null);

        FrameLayout frameLayout = findViewById(R.id.layout_base_content);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(childView, params);

        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setSpinSpeed(1.1f);
        progressWheel.setVisibility(View.GONE);
        progressWheel.stopSpinning();

        // If the title is null or empty, the base layout's title view is left alone and topTitle
        // stays null.
        String title = getPageTitle();
        if (!TextUtils.isEmpty(title)) {
            topTitle = findViewById(R.id.text_title);
            topTitle.setText(title);
        }

        toolbar.setNavigationIcon(R.mipmap.pic_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClicked(v);
            }
        });

        // This runs last, so the subclass can rely on the toolbar, spinner and inserted content
        // already being set up.
        initChild(savedInstanceState);
    }

    protected void onBackButtonClicked(View v) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * The spinner starts hidden and stopped, and this shows it spinning until cloesProgressView
     * hides it again.
     */
    protected void showProgresView() {
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }

    protected void cloesProgressView() {
        progressWheel.setVisibility(View.GONE);
        progressWheel.stopSpinning();
    }

    public void startPager(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }
}

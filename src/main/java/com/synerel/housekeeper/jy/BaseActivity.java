/*
 * Gives each screen a shared frame. onCreate registers the activity with MyApplication, sets the
 * frame layout, finds the bar views and then calls initVariables. When a subclass calls
 * setContentView, its layout goes into the content area and initViews runs with the state saved in
 * onCreate. The back button finishes the screen, and onDestroy unregisters it so the application's
 * list holds only live screens.
 */
package com.synerel.housekeeper.jy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen with the title bar (ll_head, back_btn, title) above its content and a hidden loading
 * image over it. The content comes first in view order, so a screen's own back_btn is found
 * before the bar's.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected LinearLayout ll_head;
    protected ImageView loading_iv;
    private TextView titleTv;
    private ViewGroup contentLayout;
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that setContentView, which takes no bundle, can pass it to initViews, so it must
        // be set before any setContentView call.
        this.savedInstanceState = savedInstanceState;
        MyApplication.getInstance().addActivity(this);
        // Calls super because this class's own setContentView inflates into contentLayout, which
        // does not exist yet at this point.
        super.setContentView(R.layout.activity_base);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        loading_iv = (ImageView) findViewById(R.id.loading_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        findViewById(R.id.back_btn).setOnClickListener(this);
        initVariables();
    }

    protected void initVariables() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, contentLayout);
        initViews(savedInstanceState);
    }

    protected void setTitleShow(String title) {
        titleTv.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }
}

/*
 * Hosts the two tab fragments in main_content. Each one is added once under the tag "tab" plus its
 * index and is afterwards only hidden or shown. The current index is the state everything turns
 * on: selectTab compares against it, onSaveInstanceState stores it, and a restore reads it back
 * after swapping in the fragments that the fragment manager brought back under the same tags.
 */
package com.synerel.housekeeper.jy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.synerel.housekeeper.jy.fragment.MeFragment1;
import com.synerel.housekeeper.jy.fragment.PrivilegeFragment;

/**
 * The home screen (首页) and the me screen (我的) under a two-tab bar. The extra type "4" opens
 * 我的. The tabs are shown and hidden, never recreated; after a recreate the fragments that
 * Android brings back are used, with the tab that was open.
 */
public class MainActivity extends BaseActivity {
    private TextView homeTab, meTab;
    /**
     * New instances are built on each creation, and on a restore initViews replaces them with the
     * recreated ones, so no tab is ever added twice.
     */
    private Fragment[] fragments = {new PrivilegeFragment(), new MeFragment1()};
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs after setContentView has already chosen the tab through initViews, and it only
        // hides the title bar.
        ll_head.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        homeTab = (TextView) findViewById(R.id.home_tab);
        meTab = (TextView) findViewById(R.id.me_tab);
        homeTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        if (savedInstanceState == null) {
            showTab(getIntent());
            return;
        }
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        selectTab(savedInstanceState.getInt("tab"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", current);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        // The literal's equals is called, so a missing extra is no problem: type "4" gives 1,
        // while null or any other value gives 0, the home tab.
        selectTab("4".equals(intent.getStringExtra("type")) ? 1 : 0);
    }

    private void selectTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != -1) {
            transaction.hide(fragments[current]);
        }
        // After a restore the fragment is already added under its tag, so it is shown and not
        // added a second time.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index], "tab" + index);
        }
        transaction.commit();
        current = index;
        homeTab.setSelected(index == 0);
        meTab.setSelected(index == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab:
                selectTab(0);
                break;
            case R.id.me_tab:
                selectTab(1);
                break;
        }
    }
}

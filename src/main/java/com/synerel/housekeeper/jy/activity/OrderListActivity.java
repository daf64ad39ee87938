package com.synerel.housekeeper.jy.activity;

import android.content.Context;
import android.content.Intent;

import com.synerel.housekeeper.jy.BaseActivity;

public class OrderListActivity extends BaseActivity {

    /**
     * Opens the order list at the tab of the index.
     */
    public static void actionStart(Context context, int index) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}

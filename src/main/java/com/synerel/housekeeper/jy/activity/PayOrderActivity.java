/*
 * A screen that uses BaseActivity's frame as it is, adding nothing.
 */
package com.synerel.housekeeper.jy.activity;

import com.synerel.housekeeper.jy.BaseActivity;

public class PayOrderActivity extends BaseActivity {
}

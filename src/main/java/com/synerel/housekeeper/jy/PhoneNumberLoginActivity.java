/*
 * A screen that uses BaseActivity's frame as it is, adding nothing.
 */
package com.synerel.housekeeper.jy;

public class PhoneNumberLoginActivity extends BaseActivity {
}

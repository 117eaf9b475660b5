/*
 * Common base of the SDK's own activities (permission helper, pay screen and web pay pages). It
 * adds nothing to Activity; the subclasses use only Activity's members through it.
 */
package com.garvobex.onesdk.common.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}

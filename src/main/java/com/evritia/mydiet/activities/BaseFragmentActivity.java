/*
 * Empty base FragmentActivity that ActivitySplash extends; it adds no behaviour.
 */
package com.evritia.mydiet.activities;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

}

/*
 * An empty Activity; every lifecycle step uses Activity's own defaults.
 */
package com.evsara.apphelper;

import android.app.Activity;

public class SnsLoadingActivity extends Activity {
}

/*
 * Empty Activity subclass that adds nothing to Activity.
 */
package com.ralbeto.cds.Framwork;

import android.app.Activity;

public class BaseActivity extends Activity {
}

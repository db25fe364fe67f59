package com.jaldano.systemdetection.ui;

import android.app.Activity;

/**
 * Common base of the screens. Each layout draws its own title bar (title_tx), so the theme has no
 * window title.
 */
public class BaseActivity extends Activity {

}

package com.fenvetra.jaincalender;

import android.app.Activity;

/**
 * The app's launcher screen; a type 4 message opens it with the extra "index".
 */
public class MainActivity extends Activity {
}

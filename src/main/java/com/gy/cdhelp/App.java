/*
 * Initialises the Bugly crash reporting library once, when the application process starts.
 */
package com.gy.cdhelp;

import android.app.Application;

import com.tencent.bugly.Bugly;

public class App extends Application {

    @Override public void onCreate() {
        super.onCreate();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}

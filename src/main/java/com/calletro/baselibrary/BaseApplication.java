/*
 * Stores the application context in a static field during onCreate so getContext can return it
 * without a Context at hand; it returns null before onCreate runs.
 */
package com.calletro.baselibrary;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

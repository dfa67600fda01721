/*
 * Shows a short toast through the application context, so the toast never holds on to the activity
 * that asked for it.
 */
package com.calletro.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

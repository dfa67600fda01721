/*
 * A PopupWindow built from an Activity, adding no behaviour of its own.
 */
package com.calletro.gupoapp.utils;

import android.app.Activity;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Activity activity) {
        super(activity);
    }
}

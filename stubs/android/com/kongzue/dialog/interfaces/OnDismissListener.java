/* Stand-in for Kongzue DialogV3's OnDismissListener (com.kongzue.dialog, not served): called when a dialog goes away. */
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}

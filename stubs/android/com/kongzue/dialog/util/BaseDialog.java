/* Stand-in for Kongzue DialogV3's BaseDialog (com.kongzue.dialog, not served): wraps the
   android.app.Dialog that a v3 dialog shows, and its dismiss listener. */
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;

public abstract class BaseDialog {
    protected final AppCompatActivity context;
    protected Dialog dialog;
    private OnDismissListener onDismissListener;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    protected void showDialog(Dialog d) {
        dialog = d;
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        d.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public BaseDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}

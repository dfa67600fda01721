/* Stand-in for Kongzue DialogV3's CustomDialog (com.kongzue.dialog, not served): a dialog showing a
   layout, which the caller binds in OnBindView before it is shown. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private CustomDialog(AppCompatActivity context) {
        super(context);
    }

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog self = new CustomDialog(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        if (onBindView != null) {
            onBindView.onBind(self, view);
        }
        self.showDialog(d);
        return self;
    }
}

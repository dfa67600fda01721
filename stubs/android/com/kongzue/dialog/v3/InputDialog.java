/* Stand-in for Kongzue DialogV3's InputDialog (com.kongzue.dialog, not served): an AlertDialog with a
   title, a message, a text field and OK/cancel buttons. The OK listener gets the text; it returns
   true to keep the dialog open. */
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class InputDialog extends BaseDialog {
    private EditText input;
    private OnInputDialogButtonClickListener onOkButtonClickListener;

    private InputDialog(AppCompatActivity context) {
        super(context);
    }

    public static InputDialog show(AppCompatActivity context, CharSequence title, CharSequence message) {
        final InputDialog self = new InputDialog(context);
        self.input = new EditText(context);
        self.input.setSingleLine();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(self.input)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        final AlertDialog d = builder.create();
        self.showDialog(d);
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean keepOpen = self.onOkButtonClickListener != null
                        && self.onOkButtonClickListener.onClick(self, v, self.input.getText().toString());
                if (!keepOpen) {
                    self.doDismiss();
                }
            }
        });
        return self;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }
}

/* Stand-in for Kongzue DialogV3's TipDialog (com.kongzue.dialog, not served): a small dialog with an
   icon for its type and a message, which dismisses itself after the tip time (default 1500 ms). */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {

    public enum TYPE {
        SUCCESS, WARNING, ERROR
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            doDismiss();
        }
    };

    private TipDialog(AppCompatActivity context) {
        super(context);
    }

    public static TipDialog show(AppCompatActivity context, CharSequence message, TYPE type) {
        TipDialog tip = new TipDialog(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconOf(type));
        box.addView(icon);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        box.addView(text);

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        tip.showDialog(d);
        tip.setTipTime(1500);
        return tip;
    }

    private static int iconOf(TYPE type) {
        if (type == TYPE.WARNING) {
            return android.R.drawable.ic_dialog_alert;
        }
        if (type == TYPE.ERROR) {
            return android.R.drawable.ic_delete;
        }
        return android.R.drawable.checkbox_on_background;
    }

    /** Dismisses the dialog this many milliseconds from now. */
    public TipDialog setTipTime(int time) {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, time);
        return this;
    }

    @Override
    public TipDialog setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public void doDismiss() {
        handler.removeCallbacks(dismissTask);
        super.doDismiss();
    }
}

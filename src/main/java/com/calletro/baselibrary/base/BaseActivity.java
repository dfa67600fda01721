/*
 * Base for the app's activities: onCreate stores the activity as context and runs four setup hooks
 * in a fixed order, so a subclass can look up views in initId only after initContentView has set
 * the layout. It also owns a progress dialog built on first use, an optional EventBus registration
 * and one destroy callback, and onDestroy unwinds all three before the framework teardown.
 */
package com.calletro.baselibrary.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有页面的基类：initContentView → initId → initView → initListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A single callback run from onDestroy; BaseFragment reuses the same type for its own destroy
     * step.
     */
    public interface OnDestoryListen {
        void onDestory();
    }

    protected Context context;
    private Dialog netProgress;
    /**
     * Set once registerEvent has registered, so onDestroy unregisters only what was actually
     * registered.
     */
    private boolean eventRegistered;
    private OnDestoryListen destoryListen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the hooks run so every one of them can use context.
        context = this;
        initContentView();
        initId();
        initView();
        initListener();
    }

    public abstract void initContentView();

    public abstract void initView();

    public void initListener() {
    }

    protected void initId() {
    }

    /**
     * The flag makes a second call a no-op, because EventBus throws if the same subscriber
     * registers twice.
     */
    protected void registerEvent() {
        if (!eventRegistered) {
            EventBus.getDefault().register(this);
            eventRegistered = true;
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnDestoryListen(OnDestoryListen listen) {
        this.destoryListen = listen;
    }

    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * The dialog is built on the first call and reused after that. The isFinishing check keeps it
     * from being shown on a closing activity, and the isShowing check makes repeated calls
     * harmless.
     */
    public void showNetProgress() {
        if (netProgress == null) {
            netProgress = new Dialog(this);
            netProgress.setContentView(new ProgressBar(this));
            // Lets the back key close the spinner even while a request is still running.
            netProgress.setCancelable(true);
        }
        if (!isFinishing() && !netProgress.isShowing()) {
            netProgress.show();
        }
    }

    public void hideNetProgress() {
        if (netProgress != null && netProgress.isShowing()) {
            netProgress.dismiss();
        }
    }

    /**
     * 联系客服：拨打系统设置里的客服电话
     */
    public void showCustomerDialog() {
        // With no stored number the default empty string comes back, which selects the no-number
        // message and leaves out the dial button.
        final String tel = MMKVUtils.INSTANCE.getString(Constant.TEL_NUMBER, "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("联系客服")
                .setMessage(TextUtils.isEmpty(tel) ? "暂无客服电话" : "客服电话：" + tel)
                .setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(tel)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            builder.setPositiveButton("拨打", (dialog, which) ->
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))));
        }
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the progress dialog does not outlive the activity's window.
        hideNetProgress();
        if (eventRegistered) {
            EventBus.getDefault().unregister(this);
        }
        // The listener runs while the activity is still inside its destroy step, before
        // super.onDestroy.
        if (destoryListen != null) {
            destoryListen.onDestory();
        }
        super.onDestroy();
    }
}

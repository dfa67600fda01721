/*
 * Wraps a themed Dialog around an inflated layout and shows it pinned to the bottom edge at full
 * width. The caller fills in the view from getView, optionally sets a window animation, and then
 * calls showBottomView; dismissBottomView closes the dialog only if it is showing.
 */
package com.calletro.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕底部弹出的对话框（分享面板等）
 */
public class BottomView {

    private final Dialog dialog;
    private final View view;
    private int animation;

    public BottomView(Context context, int theme, int layoutRes) {
        dialog = new Dialog(context, theme);
        // Inflated without a parent, so the layout root's own width and height are ignored; the
        // size comes from the window settings in showBottomView.
        view = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public View getView() {
        return view;
    }

    /**
     * @param canceledOnTouchOutside 点击外部是否关闭
     * @param heightDp               面板高度（dp），0 为自适应
     */
    public void showBottomView(boolean canceledOnTouchOutside, int heightDp) {
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A value of 0 keeps the theme's default window animation.
            if (animation != 0) {
                window.setWindowAnimations(animation);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 300 dp at density 2.0 becomes 600 px; zero or a negative value falls back to wrap
            // content.
            params.height = heightDp > 0
                    ? (int) (heightDp * view.getResources().getDisplayMetrics().density)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        dialog.show();
    }

    public void dismissBottomView() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

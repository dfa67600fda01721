/*
 * Shows a full-screen agreement popup over an activity and reports the user's choice through
 * ResultListener. The popup is sized to the screen plus the navigation bar and is not closed by
 * touches outside it. A Handler message shows it one second after the call. Each button carries
 * the window in a view tag, so its click handler can pass the window to the listener.
 */
package com.calletro.gupoapp.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.gupoapp.R;

/**
 * 用户协议弹窗
 * text_item1：取消，text_item2：确认
 */
public class ProtocolPopupWindowUtils {

    public static void showProtocol(Activity mActivity, ViewGroup containView, String content, final ResultListener listener) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.popupwindow_user_protocol3, null);
        DisplayMetrics metric = mActivity.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        // Adds the navigation bar height so the popup also covers the area behind the bar.
        int height = metric.heightPixels + SystemUtil.getNavigationBarHeight(mActivity);
        final BasePopupWindow window = new BasePopupWindow(mActivity);
        window.setContentView(layout);
        window.setWidth(width * 1);
        window.setHeight(height);
        // Taps outside the popup do not close it. Only the confirm handler below dismisses it.
        // Cancel hands the window to the listener, which must close it.
        window.setFocusable(false);
        window.setOutsideTouchable(false);

        // Both buttons store the window under tag_first, and the click handlers read it back from
        // the clicked view.
        layout.findViewById(R.id.text_item1).setTag(R.id.tag_first, window);
        layout.findViewById(R.id.text_item2).setTag(R.id.tag_first, window);

        ((TextView) layout.findViewById(R.id.text_item1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel((BasePopupWindow) v.getTag(R.id.tag_first));
                }
            }
        });

        ((TextView) layout.findViewById(R.id.text_item2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Confirm dismisses the window after the listener runs, and also when there is
                    // no listener.
                    listener.onConfirm((BasePopupWindow) v.getTag(R.id.tag_first));
                }
                ((BasePopupWindow) v.getTag(R.id.tag_first)).dismiss();
            }
        });

        // A Handler created without arguments binds to the calling thread's looper, so
        // showProtocol must be called from a thread that has one, normally the main thread.
        Handler msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                window.showAtLocation(containView, Gravity.CENTER,
                        0, 0);
            }
        };
        // handleMessage ignores the message id, so any message sent to this handler shows the
        // window. Here that happens 1000 ms later.
        msgHandler.sendEmptyMessageDelayed(999, 1 * 1000);


    }

    /**
     * 回调接口
     */
    public interface ResultListener {
        public void onConfirm(BasePopupWindow window);

        public void onCancel(BasePopupWindow window);
    }


}

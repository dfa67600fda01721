/*
 * Builds a bottom popup entirely in code: a white vertical list of three text rows, whose tags
 * tell one shared listener which choice was tapped. Each row dismisses the popup first and then
 * forwards the click. The cancel row has neither tag nor listener, so it only dismisses. Being
 * focusable and outside-touchable with a background set lets a tap outside or Back close it.
 */
package com.calletro.gupoapp.ui.photo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部弹出的选择：拍照（tag "take_photo"）或从相册选择（tag "pick_photo"）
 */
public class SelectPhotoPopwin extends PopupWindow {

    public enum AddType {
        PHOTO_CAMERA, PHOTO_GALLERY
    }

    public SelectPhotoPopwin(Activity activity, final View.OnClickListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item(activity, "拍照", "take_photo", listener));
        root.addView(item(activity, "从相册选择", "pick_photo", listener));
        // The null tag and null listener make this row close the popup without calling the caller
        // back.
        root.addView(item(activity, "取消", null, null));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView item(Activity activity, String text, String tag, final View.OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTag(tag);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        // Converts 14 dp to pixels: on a screen with density 3.0 pad is 42 px, and at 1.5 it is 21
        // px.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        item.setOnClickListener(v -> {
            // Dismisses before the callback, so the listener runs with the popup already closed
            // and can open a camera or gallery screen straight away.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return item;
    }
}

/*
 * Configures a title bar inside a given root view, made of a left icon button, a right action (an
 * icon in a container, or text) and a title. Each element is looked up by id and skipped when
 * EmptyUtils reports it absent, so bars that omit parts still work. An element without a listener
 * is set INVISIBLE, which keeps its space so the title does not shift. The short initTopBarView
 * overloads all funnel into the six-argument form, and each init method returns the same root for
 * chaining.
 */
package com.calletro.gupoapp.utils;

import android.view.View;
import android.widget.TextView;

import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.gupoapp.R;

public class TopBarViewUtils {

    /**
     * left_res and right_res use -1 to leave the background set by the layout untouched; every
     * shorter overload passes -1 for left_res.
     */
    public static View initTopBarView(View v, View.OnClickListener leftListener,
            int left_res, View.OnClickListener rightListener, int right_res,
            String titile) {
        // 左侧返回
        View left = v.findViewById(R.id.iv_left);
        if (EmptyUtils.isNotEmpty(left) && left_res != -1) {
            left.setBackgroundResource(left_res);
        }
        if (EmptyUtils.isNotEmpty(left) && leftListener != null) {
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(leftListener);
        } else if (EmptyUtils.isNotEmpty(left)) {
            left.setVisibility(View.INVISIBLE);
        }
        // 右侧功能
        View right = v.findViewById(R.id.fl_right);

        // The icon goes on iv_right, but visibility and clicks are applied to its container
        // fl_right, so the listener fires for taps anywhere in that container.
        View ivRight = v.findViewById(R.id.iv_right);
        if (EmptyUtils.isNotEmpty(ivRight) && right_res != -1) {
            ivRight.setBackgroundResource(right_res);
        }
        if (EmptyUtils.isNotEmpty(right) && rightListener != null) {
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(rightListener);
        } else if (EmptyUtils.isNotEmpty(right)) {
            right.setVisibility(View.INVISIBLE);
        }
        // 标题
        TextView tv_title = v.findViewById(R.id.tv_title);
        // A null or empty title leaves the layout's existing text in place rather than clearing
        // it.
        if (EmptyUtils.isNotEmpty(tv_title) && EmptyUtils.isNotEmpty(titile)) {
            tv_title.setText(titile);
        }
        return v;
    }
    /**
     * 初始化黑色topbar (文字)
     */
    public static View initTopBarViewTextRight(View v,
            View.OnClickListener leftListener, int left_res,
            View.OnClickListener rightListener, String right_String, String titile) {
        // 左侧返回
        View left = v.findViewById(R.id.iv_left);
        if (EmptyUtils.isNotEmpty(left)) {
            if (left_res != -1) {
                left.setBackgroundResource(left_res);
            } else {
                // Unlike the icon form, -1 here falls back to R.mipmap.back_black_icon instead of
                // keeping the layout background.
                left.setBackgroundResource(R.mipmap.back_black_icon);
            }
        }
        if (EmptyUtils.isNotEmpty(left) && leftListener != null) {
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(leftListener);
        } else if (EmptyUtils.isNotEmpty(left)) {
            left.setVisibility(View.INVISIBLE);
        }
        // 右侧功能
        TextView right = v.findViewById(R.id.tv_right);
        if (EmptyUtils.isNotEmpty(right)) {
            // An empty right_String keeps the current text, while visibility still depends on
            // rightListener alone.
            if (EmptyUtils.isNotEmpty(right_String)) {
                right.setText(right_String);
            }
            if (rightListener != null) {
                right.setVisibility(View.VISIBLE);
                right.setOnClickListener(rightListener);
            } else {
                right.setVisibility(View.INVISIBLE);
            }

        }
        // 标题
        TextView tv_title = v.findViewById(R.id.tv_title);
        if (EmptyUtils.isNotEmpty(tv_title) && EmptyUtils.isNotEmpty(titile)) {
            tv_title.setText(titile);
        }
        return v;
    }

    public static View initTopBarView(View v, View.OnClickListener leftListener,
            View.OnClickListener rightListener, int right_res, String titile) {
        return initTopBarView(v, leftListener, -1, rightListener, right_res, titile);
    }

    /**
     * Only the left button can show; the right action is hidden because its listener is null.
     */
    public static View initTopBarView(View v, View.OnClickListener leftListener,
            String titile) {
        return initTopBarView(v, leftListener, null, -1, titile);
    }

    /**
     * Opposite of the overload above: the left button is hidden and only the right action can
     * show.
     */
    public static View initTopBarView(View v, View.OnClickListener rightListener,
            int right_res, String titile) {
        return initTopBarView(v, null, rightListener, right_res, titile);
    }

    public static View initTopBarView(View v, String titile) {
        return initTopBarView(v, null, null, -1, titile);
    }

    /**
     * Unlike the init methods, this writes the title even when it is null or empty.
     */
    public static void setTitle(View v, String title) {
        TextView tv_title = v.findViewById(R.id.tv_title);
        if (EmptyUtils.isEmpty(tv_title)) {
            return;
        }
        tv_title.setText(title);
    }

    public static String getTitle(View v) {
        TextView tv_title = v.findViewById(R.id.tv_title);
        if (EmptyUtils.isEmpty(tv_title)) {
            return "";
        }
        // Returns the trimmed text, so leading and trailing spaces are dropped; a bar without
        // tv_title gives an empty string.
        return tv_title.getText().toString().trim();
    }

    /**
     * Toggles only the container fl_right used by the icon-style bar; bars built by
     * initTopBarViewTextRight need showRightText.
     */
    public static void showRight(View v, boolean isShow) {
        View action_item = v.findViewById(R.id.fl_right);
        if (EmptyUtils.isEmpty(action_item)) {
            return;
        }
        if (isShow) {
            action_item.setVisibility(View.VISIBLE);
        } else {
            action_item.setVisibility(View.INVISIBLE);
        }
    }

    public static void showRightText(View v, boolean isShow) {
        TextView tv_right = v.findViewById(R.id.tv_right);
        if (EmptyUtils.isEmpty(tv_right)) {
            return;
        }
        if (isShow) {
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * FrameLayout that switches between content and the loading, empty and error states by changing
 * the visibility of its direct children. Each state is found by looking up its id anywhere inside
 * the layout and climbing to the direct child that holds it. For the empty and error states, that
 * child also receives the retry listener.
 */
package com.calletro.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calletro.baselibrary.R;

/**
 * 在内容、加载中、空、出错几种状态间切换的布局；状态视图是 tv_loading/tv_empty/tv_error 所在的子视图
 */
public class MultipleStatusView extends FrameLayout {

    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.onRetryClickListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(R.id.tv_loading);
    }

    public void showEmpty() {
        show(R.id.tv_empty);
    }

    public void showError() {
        show(R.id.tv_error);
    }

    /** 没有单独的断网视图，用出错视图 */
    public void showNoNetwork() {
        showError();
    }

    private void show(Integer statusId) {
        // If the id is not in the layout, status comes back null and the call behaves like
        // showContent.
        View status = statusId == null ? null : stateViewOf(statusId);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == stateViewOf(R.id.tv_loading) || child == stateViewOf(R.id.tv_empty)
                    || child == stateViewOf(R.id.tv_error);
            // Content mode hides the three state children and shows the rest. A state mode shows
            // only its own child and hides everything else, content included.
            child.setVisibility(status == null ? (isState ? GONE : VISIBLE) : (child == status ? VISIBLE : GONE));
        }
        // The loading state gets no click listener. The listener stored at the time of the call is
        // the one attached, so set it before showing a state.
        if (status != null && statusId != R.id.tv_loading) {
            status.setOnClickListener(onRetryClickListener);
        }
    }

    private View stateViewOf(int id) {
        View view = findViewById(id);
        // findViewById searches all descendants. Climbing until the parent is this view yields the
        // direct child, or null if the id is absent.
        while (view != null && view.getParent() != this) {
            view = (View) view.getParent();
        }
        return view;
    }
}

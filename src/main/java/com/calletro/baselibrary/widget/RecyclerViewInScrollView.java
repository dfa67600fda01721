/*
 * RecyclerView meant to sit inside a scroll container: it measures its height against a very large
 * upper bound, so it takes the full height of its items instead of scrolling.
 */
package com.calletro.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在 ScrollView 里的列表：按全部内容的高度测量，不自己滚动
 */
public class RecyclerViewInScrollView extends RecyclerView {

    public RecyclerViewInScrollView(Context context) {
        super(context);
    }

    public RecyclerViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted down to fit the
        // remaining bits. The width spec is passed through unchanged.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

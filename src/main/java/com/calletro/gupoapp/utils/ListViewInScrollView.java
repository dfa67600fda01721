/*
 * A ListView that measures itself to the full height of all its rows, so it can sit inside a
 * ScrollView without scrolling on its own.
 */
package com.calletro.gupoapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {


    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public ListViewInScrollView(Context context) {
        super(context);
    }
	
	public ListViewInScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
	// 以最大高度测量，使列表在 ScrollView 中完整展开
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
		// largest size it can carry. AT_MOST with that size lets every row report its natural
		// height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

/*
 * A ViewFlipper that shows one inflated row per MarqueeDataBean title and cycles through the rows
 * every 3 seconds with fade animations. startWithList rebuilds all rows each time, and a click on
 * a row reports its index and TextView to the single listener.
 */
package com.calletro.gupoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calletro.gupoapp.R;

import java.util.List;

/**
 * 上下滚动的公告栏：每条一行，轮流显示，点击回调条目位置
 */
public class DMarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, View textView);
    }

    private static final int INTERVAL = 3000;
    private OnItemClickListener onItemClickListener;

    public DMarqueeView(Context context) {
        this(context, null);
    }

    public DMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void startWithList(List<MarqueeDataBean> list) {
        // Stopping and clearing first lets the method be called again with a new list, leaving no
        // old rows and no running timer.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_marquee_item, this, false);
            final TextView tv = item.findViewById(R.id.marquee_tv);
            tv.setText(list.get(i).getTitle());
            item.setOnClickListener(v -> {
                // The listener is read at click time, so setting it after startWithList still
                // works.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, tv);
                }
            });
            addView(item);
        }
        // With zero or one row, the flipper stays still.
        if (list.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

/*
 * A MagicIndicator title that switches to the bold default typeface when its tab is selected and
 * back to the normal one when deselected, after the base class has applied its colours.
 */
package com.calletro.gupoapp.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 频道标题：选中时加粗
 */
public class ChannelSimplePagerTitleView extends SimplePagerTitleView {

    public ChannelSimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}

/*
 * A MagicIndicator LinePagerIndicator with only a context constructor and no added behaviour.
 */
package com.calletro.gupoapp.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 标题下方的指示线
 */
public class MPLinePagerIndicator extends LinePagerIndicator {

    public MPLinePagerIndicator(Context context) {
        super(context);
    }
}

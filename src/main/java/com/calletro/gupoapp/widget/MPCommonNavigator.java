/*
 * Builds a tab strip whose titles and underline indicator come from an anonymous adapter made in
 * the two- and three-argument constructors. Title text and click handling go to a
 * PagerAdapterListener that callers attach with setPagerAdapterListener. The tab count comes from
 * the pageCount field, which getCount reads each time the adapter is queried. The three-argument
 * form uses padded clip-style titles and a white indicator, while the two-argument form uses
 * single-colour titles and a blue indicator.
 */
package com.calletro.gupoapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class MPCommonNavigator extends CommonNavigator {
    /**
     * Read on every getCount call rather than captured, so setPageCount changes the count the
     * adapter reports the next time it is queried.
     */
    private int pageCount = 0;
    /**
     * Null until set, and each use checks for null, so titles built before it is attached get
     * empty text and their clicks do nothing.
     */
    private PagerAdapterListener pagerAdapterListener;

    /**
     * Callback through which the host supplies each tab's label by index and reacts to a tab being
     * tapped.
     */
    public interface PagerAdapterListener {
        String getTitleText(int position);

        void onTitleClick(int position);
    }

    /**
     * Sets no adapter and leaves pageCount at zero, so this form shows nothing until the caller
     * installs an adapter.
     */
    public MPCommonNavigator(Context context) {
        super(context);
    }

    public MPCommonNavigator(Context context, int pageCount) {
        super(context);
        this.pageCount = pageCount;

        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {


            @Override
            public int getCount() {
                return MPCommonNavigator.this.pageCount;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ChannelSimplePagerTitleView simplePagerTitleView = new ChannelSimplePagerTitleView(context);
                // The listener is read only once here, when the view is built, so a listener
                // attached later changes what clicks do but not labels that already exist.
                simplePagerTitleView.setText(pagerAdapterListener != null ? pagerAdapterListener.getTitleText(position) : "");
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                simplePagerTitleView.setNormalColor(Color.parseColor("#191919"));
                // Normal and selected colours are equal, so the label colour does not change when
                // its tab is selected.
                simplePagerTitleView.setSelectedColor(Color.parseColor("#191919"));
                simplePagerTitleView.setIncludeFontPadding(false);
                // position is final, so the handler reports the index this view was built for.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pagerAdapterListener != null) {
                            pagerAdapterListener.onTitleClick(position);
                        }
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MPLinePagerIndicator indicator = new MPLinePagerIndicator(context);
                // Exact mode gives the line the fixed 32 dp width set below.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 32));
                indicator.setColors(Color.parseColor("#007FFF"));
                indicator.setRoundRadius(UIUtil.dip2px(context, 4));
                return indicator;
            }
        };

        setAdapter(commonNavigatorAdapter);
    }

    public MPCommonNavigator(Context context, int pageCount, final int padding) {
        super(context);
        this.pageCount = pageCount;

        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {


            @Override
            public int getCount() {
                return MPCommonNavigator.this.pageCount;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                // padding is in dp and is converted for left and right only; for example, 12
                // becomes about 36 px at a density of 3.
                simplePagerTitleView.setPadding(UIUtil.dip2px(context, padding), 0, UIUtil.dip2px(context, padding), 0);
                simplePagerTitleView.setText(pagerAdapterListener != null ? pagerAdapterListener.getTitleText(position) : "");
                simplePagerTitleView.setTextSize(UIUtil.dip2px(context, 17));
                simplePagerTitleView.setTextColor(Color.parseColor("#5C5E61"));
                // Unlike the first variant, this uses two tones: grey text colour and a darker
                // clip colour.
                simplePagerTitleView.setClipColor(Color.parseColor("#191919"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pagerAdapterListener != null) {
                            pagerAdapterListener.onTitleClick(position);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MPLinePagerIndicator indicator = new MPLinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 32));
                // White line, where the two-argument variant uses blue.
                indicator.setColors(Color.parseColor("#FFFFFF"));
                indicator.setRoundRadius(UIUtil.dip2px(context, 4));
                return indicator;
            }
        };

        setAdapter(commonNavigatorAdapter);
    }

    /**
     * Only stores the value and triggers no rebuild, so the new count reaches the tabs when the
     * adapter is next read.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPagerAdapterListener(PagerAdapterListener pagerAdapterListener) {
        this.pagerAdapterListener = pagerAdapterListener;
    }
}

/* Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served):
   the mark under the titles; it gets, in its own coordinates, each title's bounds and the bounds of
   the title's text, and the page events. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}

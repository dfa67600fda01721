/*
 * Watches scrolling of a RecyclerView and drives pull-to-refresh and load-more for the
 * PullLoadMoreRecyclerView it is built with. On every scroll event, onScrolled asks the layout
 * manager for the first and last completely visible positions. It turns swipe refresh on only
 * while the list sits at its top. It calls loadMore once the last item is fully shown during a
 * forward scroll. The wrapper's isLoadMore flag is the shared state that stops a second load from
 * starting while it stays true.
 */
package com.calletro.baselibrary.widget.pullloadmorerecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    /**
     * Wrapper whose refresh switches and loading flags are read and written on each scroll event.
     */
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;


    public RecyclerViewOnScroll(PullLoadMoreRecyclerView pullLoadMoreRecyclerView) {
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 手动判断是否上拉刷新
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int lastCompletelyVisibleItemPosition;
        int firstCompletelyVisibleItemPosition;
        int totalItemCount = manager.getItemCount();
        // GridLayoutManager must be tested before LinearLayoutManager because it is a subclass of
        // it; swapped, grids would take the linear branch. When no item is fully visible, such as
        // a row taller than the view, the completely-visible lookup returns -1 and the last partly
        // visible position is used instead.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            //当前完全可见的子项view的position
            lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastCompletelyVisibleItemPosition == -1) {
                lastCompletelyVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        } else if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            //当前完全可见的子项view的position
            firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastCompletelyVisibleItemPosition == -1) {
                //当前可见的子项view的position
                lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
            int[] lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
            //获取到一个当前完全显示的最后一条item的一个position数组
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastVisiblePositions);
            //同GridLayoutManager取得方法一样
            lastCompletelyVisibleItemPosition = findMax(lastVisiblePositions);
            // The span array is reused for the first positions, and only span 0's value is taken.
            firstCompletelyVisibleItemPosition = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(lastVisiblePositions)[0];
        } else {
            // Unknown managers count as being at the top, so pull refresh stays available; with
            // both set to 0, load-more can only fire when the adapter holds exactly one item.
            firstCompletelyVisibleItemPosition = 0;
            lastCompletelyVisibleItemPosition = 0;
        }

        // -1 means no item is fully visible, e.g. an empty list, and is treated like being at the
        // top.
        if (firstCompletelyVisibleItemPosition == 0 || firstCompletelyVisibleItemPosition == -1) {
            //启用下拉刷新
            if (mPullLoadMoreRecyclerView.getPullRefreshEnable()) {
                mPullLoadMoreRecyclerView.setSwipeRefreshEnable(true);
            }
        } else {
            //禁用下拉刷新
            mPullLoadMoreRecyclerView.setSwipeRefreshEnable(false);
        }


        // Example: with 20 items, load-more starts when position 19 is fully visible and the user
        // scrolls right or down; on an empty linear list both sides are -1. Upward or leftward
        // scrolls never trigger it.
        if (mPullLoadMoreRecyclerView.getPushRefreshEnable() && lastCompletelyVisibleItemPosition == totalItemCount - 1 && !mPullLoadMoreRecyclerView.isLoadMore()
            //向下滚动
                && (dx > 0 || dy > 0)) {

            if (mPullLoadMoreRecyclerView.isHasMore() && !mPullLoadMoreRecyclerView.isRefresh()) {
                // The flag is set before loadMore so that further scroll events in the meantime
                // fail the !isLoadMore() check instead of starting a second load.
                mPullLoadMoreRecyclerView.setIsLoadMore(true);
                //上拉刷新
                mPullLoadMoreRecyclerView.loadMore();
            }


        }
    }

    /**
     * Returns the largest position among the spans; e.g. {7, 9, 8} gives 9. The array must hold at
     * least one entry, which the span-count-sized array passed in does.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

}

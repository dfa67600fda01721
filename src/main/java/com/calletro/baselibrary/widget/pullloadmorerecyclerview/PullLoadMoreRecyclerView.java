/*
 * RecyclerView that installs its own scroll listener in both constructors and forwards load-more
 * requests to a single PullLoadMoreListener. Its state is a set of plain flags read and written
 * through accessors; pullRefreshEnable, pushRefreshEnable, swipeRefreshEnable and hasMore start
 * true, the others false.
 */
package com.calletro.baselibrary.widget.pullloadmorerecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可下拉刷新、上拉加载更多的列表；RecyclerViewOnScroll 在滚动到底部时调用 loadMore
 */
public class PullLoadMoreRecyclerView extends RecyclerView {

    public interface PullLoadMoreListener {
        void onLoadMore();
    }

    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;
    private boolean swipeRefreshEnable = true;
    private boolean isLoadMore;
    private boolean isRefresh;
    private boolean hasMore = true;
    private PullLoadMoreListener listener;

    public PullLoadMoreRecyclerView(Context context) {
        super(context);
        // Each constructor passes this view to a new RecyclerViewOnScroll, so the listener is in
        // place however the view is created.
        addOnScrollListener(new RecyclerViewOnScroll(this));
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new RecyclerViewOnScroll(this));
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshEnable = enable;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Does nothing until a listener is set, and checks neither isLoadMore nor hasMore itself.
     */
    public void loadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }
}

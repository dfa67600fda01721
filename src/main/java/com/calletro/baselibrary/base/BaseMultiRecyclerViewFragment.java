/*
 * Base fragment for a paged list: a RecyclerView inside a pull-to-refresh layout, wrapped by a
 * status view that can show loading, empty, error or no-network screens. initView finds the views,
 * gets the adapter from createAdapter and wires the adapter's load-more footer. initListener must
 * run after initView, because it attaches the refresh listener to the layout that initView found.
 * A pull goes through onRefresh and the footer through onLoadMoreRequested; both call
 * refreshListData, whose base version only resets paging state and toggles gestures, so results
 * come back through finishRefresh or loadDataFailed. While a load-more runs, pull-to-refresh is
 * switched off, and finishRefresh restores it.
 */
package com.calletro.baselibrary.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calletro.baselibrary.R;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.FeedLoadMoreView;
import com.calletro.baselibrary.widget.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * T is the adapter type built by createAdapter; the fragment listens for both the pull gesture and
 * the adapter's load-more request.
 */
public abstract class BaseMultiRecyclerViewFragment<T extends BaseQuickAdapter> extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Paging cursor kept as a string; every refresh resets it to "0", and nothing here advances
     * it.
     */
    protected String mTime = "0";
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected MultipleStatusView mMultipleStatusView;
    protected RecyclerView mRecyclerView;
    protected T mAdapter;
    protected RelativeLayout mRlTopbar;
    protected RelativeLayout mRlTopbarTvRight;
    /**
     * Page counter, reset to 0 on every refresh and never incremented in this class.
     */
    protected Integer mPage = 0;
    protected int mTotalPage;
    protected boolean mIsEnableRefresh = true;
    /**
     * Starts false, but initView sets it to true before it decides how to wire the adapter.
     */
    protected boolean mIsEnableLoadMore;
    /**
     * Called once from initView; if it returns null, binding and load-more wiring are skipped.
     */
    protected abstract T createAdapter();

    @Override
    public int getLayoutRes() {
        return R.layout.layout_multi_recyclerview;
    }


    @Override
    public void initView() {
        // layoutView must already hold the view inflated from getLayoutRes.
        mMultipleStatusView = layoutView.findViewById(R.id.multi_status_view);
        mMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        mRlTopbar = layoutView.findViewById(R.id.rl_topbar);
        mRlTopbar.setVisibility(View.GONE);
        mRlTopbarTvRight = layoutView.findViewById(R.id.rl_topbar_tv_right);
        if (EmptyUtils.isNotEmpty(mRlTopbarTvRight)) {
            mRlTopbarTvRight.setVisibility(View.GONE);
        }
        mRecyclerView = layoutView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = createAdapter();
        // With the base setters, both flags are always true here, so the else branch below runs
        // only if a subclass overrides setEnableLoadMore.
        setEnableLoadMore(true);
        setEnableRefresh(true);
        if (EmptyUtils.isNotEmpty(mAdapter)) {
            mAdapter.bindToRecyclerView(mRecyclerView);
            if (mIsEnableLoadMore) {
                mAdapter.setLoadMoreView(new FeedLoadMoreView());
                mAdapter.setOnLoadMoreListener(this, mRecyclerView);
                // Keeps the footer from firing at once when the first page does not fill the
                // screen.
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
            } else {
                mAdapter.setEnableLoadMore(false);
            }
        }

        mSmartRefreshLayout = layoutView.findViewById(R.id.smartrefreshlayout);
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        // The refresh layout's own load-more is off because paging is driven by the adapter
        // footer.
        mSmartRefreshLayout.setEnableLoadMore(false);

    }

    protected void setEnableLoadMore(boolean isEnable) {
        mIsEnableLoadMore = isEnable;
    }

    protected void setEnableRefresh(boolean isEnable) {
        mIsEnableRefresh = isEnable;
    }

    @Override
    public void initListener() {
        mSmartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Ends a refresh or load-more cycle: it stops the pull animation and restores the pull gesture
     * that refreshListData(true) turned off. It also turns the adapter's load-more back on and
     * marks the footer complete.
     */
    protected void finishRefresh() {
        hideNetProgress();
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.setEnableRefresh(mIsEnableRefresh);
        if (EmptyUtils.isNotEmpty(mAdapter) && mIsEnableLoadMore) {
            mAdapter.setEnableLoadMore(true);
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Unlike the overload above, this one does not check mAdapter for null. The load-more path
     * only restores the pull gesture and completes the footer. The refresh path re-enables the
     * load-more that refreshListData(false) turned off.
     */
    protected void finishRefresh(boolean isLoadMore) {
        if (isLoadMore) {
            mSmartRefreshLayout.setEnableRefresh(mIsEnableRefresh);
            if (mIsEnableLoadMore) {
                mAdapter.loadMoreComplete();
            }
        } else {
            hideNetProgress();
            mSmartRefreshLayout.finishRefresh();
            if (mIsEnableLoadMore) {
                mAdapter.setEnableLoadMore(true);
            }
        }
    }

    /**
     * Online: restarts at the first page. Offline: stops all indicators and shows the no-network
     * screen.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (checkNetWork()) {
            mTime = "0";
            mPage = 0;
            refreshListData(false);
        } else {
            hideNetProgress();
            finishRefresh();
            // Must come after finishRefresh, which would otherwise turn load-more back on while
            // offline.
            mAdapter.setEnableLoadMore(false);
            mMultipleStatusView.showNoNetwork();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (checkNetWork()) {
            refreshListData(true);
        } else {
            // Restores the pull gesture without fetching, and marks the footer as failed.
            mSmartRefreshLayout.setEnableRefresh(mIsEnableRefresh);
            mAdapter.loadMoreFail();
        }
    }


    /**
     * finishRefresh runs first and re-enables load-more. On a first-page failure, load-more is
     * turned off again and the error screen is shown. On a load-more failure, only the footer is
     * marked failed.
     */
    protected void loadDataFailed(boolean isLoadMore, BaseQuickAdapter adapter, String msg) {
        finishRefresh();
        if (isLoadMore) {
            adapter.loadMoreFail();
        } else {
            showError(msg);
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Same as the overload above, but it always acts on mAdapter.
     */
    protected void loadDataFailed(boolean isLoadMore, String msg) {
        finishRefresh();
        if (isLoadMore) {
            mAdapter.loadMoreFail();
        } else {
            showError(msg);
            mAdapter.setEnableLoadMore(false);
        }
    }


    /**
     * An empty msg keeps the layout's own text in tv_empty; the same holds for the error and
     * loading helpers below.
     */
    protected void showEmpty(String msg) {
        mMultipleStatusView.showEmpty();
        TextView tvEmpty = mMultipleStatusView.findViewById(R.id.tv_empty);
        if (EmptyUtils.isNotEmpty(msg)) {
            tvEmpty.setText(msg);
        }
    }

    protected void showError(String msg) {
        mMultipleStatusView.showError();
        TextView tvError = mMultipleStatusView.findViewById(R.id.tv_error);
        if (EmptyUtils.isNotEmpty(msg)) {
            tvError.setText(msg);
        }
    }

    protected void showLoading(String msg) {
        mMultipleStatusView.showLoading();
        TextView tvLoading = mMultipleStatusView.findViewById(R.id.tv_loading);
        if (EmptyUtils.isNotEmpty(msg)) {
            tvLoading.setText(msg);
        }
    }

    protected void showContent() {
        if (EmptyUtils.isNotEmpty(mMultipleStatusView))
            mMultipleStatusView.showContent();
    }

    /**
     * A retry starts over from the first page through the normal refresh path.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reLoadData();
        }
    };

    /**
     * On a refresh, paging goes back to the start and load-more is disabled until finishRefresh,
     * so the footer cannot fire while the first page loads. On a load-more, the pull gesture is
     * disabled instead.
     */
    protected void refreshListData(boolean isLoadMore) {
        if (!isLoadMore) {
            mTime = "0";
            mPage = 0;
            if (EmptyUtils.isNotEmpty(mAdapter)) {
                mAdapter.setEnableLoadMore(false);
            }
        } else {
            mSmartRefreshLayout.setEnableRefresh(false);
        }
    }


    /**
     * Goes through onRefresh, so it checks the network and falls back to the no-network screen
     * when offline.
     */
    public void reLoadData() {
        onRefresh(mSmartRefreshLayout);
    }


}

/*
 * Shows a paged list of income detail records, fetched through GetIncomeDetailListUtils. onResume
 * reloads from the first page when the fragment is visible, and the adapter's load-more callback
 * asks for the next page. Both paths go through refreshListData, which shares mPage and mTotalPage
 * between calls. The first-page response stores the total page count, and every later page is
 * compared against it to stop further loading.
 */
package com.calletro.gupoapp.ui.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.FeedLoadMoreView;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.AccountDetailAdapter;
import com.calletro.gupoapp.entity.IncomeDetailListBean;
import com.calletro.gupoapp.net.GetIncomeDetailListUtils;

public class AccountDetailFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private AccountDetailAdapter mAdapter;
    private int mPage;
    private GetIncomeDetailListUtils mUtils;
    private int mTotalPage;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView() {
        mRecyclerView = layoutView.findViewById(R.id.recyclerview);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_line_color));
        mAdapter = new AccountDetailAdapter();
        View emptyView = View.inflate(context, R.layout.layout_empty_income, null);
        mAdapter.setEmptyView(emptyView);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setLoadMoreView(new FeedLoadMoreView());
        // Load-more calls refreshListData(true), which keeps mPage instead of resetting it, so the
        // request continues from the last page received.
        mAdapter.setOnLoadMoreListener(() -> refreshListData(true), mRecyclerView);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped while the fragment is not visible.
        if (isVisible()) {
            refreshListData(false);
        }
    }

    /**
     * With fromLoadMore false, this restarts at page 0 and replaces the list. With true, it
     * requests page mPage and appends the result.
     */
    protected void refreshListData(boolean fromLoadMore) {
        if (!fromLoadMore) {
            mPage = 0;
        }
        if (mUtils == null) {
            mUtils = new GetIncomeDetailListUtils(this);
        }
        // The listeners are set again on every call so that each callback sees this call's
        // fromLoadMore value, while the helper object itself is reused.
        mUtils.setOnErrorListen(() -> {
            mAdapter.loadMoreFail();
        });
        mUtils.setOnNetListen(o -> {
            // mPage counts pages received. For example, a refresh requests page 0 and sets mPage
            // to 1; if totalPage is 1, then 1 >= 1 ends load-more, otherwise the next load-more
            // requests page 1.
            mPage++;
            IncomeDetailListBean bean = (IncomeDetailListBean) o;
            if (EmptyUtils.isNotEmpty(bean)) {
                if (EmptyUtils.isNotEmpty(bean.getMoneyAmountTransDetailDTODTOList())) {
                    if (fromLoadMore) {
                        mAdapter.addData(bean.getMoneyAmountTransDetailDTODTOList());
                        mAdapter.loadMoreComplete();
                    } else {
                        if (EmptyUtils.isNotEmpty(bean.getPage())) {
                            // mTotalPage is only set on a refresh, and load-more pages reuse that
                            // value.
                            mTotalPage = bean.getPage().getTotalPage();
                        }
                        mAdapter.setNewData(bean.getMoneyAmountTransDetailDTODTOList());
                    }
                    if (mPage >= mTotalPage) {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    if (fromLoadMore) {
                        mAdapter.loadMoreEnd();
                    } else {
                        // Clearing the data lets the adapter show the empty view set in initView.
                        mAdapter.setNewData(null);
                    }
                }
            }
        });
        mUtils.getIncomeDetailList(1, mPage);
    }
}

/*
 * Shows the income detail list in a RecyclerView whose adapter drives paging through its load-more
 * callback. Each resume while the fragment is visible reloads from page 0. refreshListData sends
 * the request through GetIncomeDetailListUtils, and its success listener appends or replaces rows
 * and ends load-more once the reported page count is reached.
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
import com.calletro.gupoapp.adapter.ExpandDetailAdapter;
import com.calletro.gupoapp.entity.IncomeDetailListBean;
import com.calletro.gupoapp.net.GetIncomeDetailListUtils;

/**
 * 收益明细
 */
public class ExpandDetailFragment extends BaseFragment {

    /**
     * Counts the pages received and doubles as the zero-based index of the next page to request.
     */
    private int mPage;
    /**
     * Only a refresh that carries page info sets this; while it is 0, load-more ends after the
     * first page.
     */
    private int mTotalPage;
    private RecyclerView mRecyclerView;
    private ExpandDetailAdapter mAdapter;
    private GetIncomeDetailListUtils mUtils;

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_list;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {
        mRecyclerView = layoutView.findViewById(R.id.recyclerview);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.common_line_color));

        mAdapter = new ExpandDetailAdapter();
        View view = View.inflate(context, R.layout.layout_empty_income, null);
        mAdapter.setEmptyView(view);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setLoadMoreView(new FeedLoadMoreView());
        //加载更多
        mAdapter.setOnLoadMoreListener(() -> refreshListData(true), mRecyclerView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while visible, so returning to this screen shows fresh data.
        if (isVisible()) {
            refreshListData(false);
        }
    }

    /**
     * 刷新或加载更多
     *
     * @param isLoadMore 是否是加载更多
     */
    protected void refreshListData(final boolean isLoadMore) {
        //页数
        if (!isLoadMore) {
            // A refresh starts over from page 0.
            mPage = 0;
        }
        //网络请求
        if (mUtils == null) {
            // The helper is created once, but the listeners are reassigned on every call so the
            // success lambda sees this call's isLoadMore.
            mUtils = new GetIncomeDetailListUtils(this);
        }
        //请求失败
        mUtils.setOnErrorListen(() -> mAdapter.loadMoreFail());
        //请求成功
        mUtils.setOnNetListen(data -> {
            //设置分页
            mPage++;
            IncomeDetailListBean incomeDetailListBean = (IncomeDetailListBean) data;
            if (EmptyUtils.isNotEmpty(incomeDetailListBean)) {
                if (EmptyUtils.isNotEmpty(incomeDetailListBean.getMoneyAmountTransDetailDTODTOList())) {
                    if (isLoadMore) {
                        mAdapter.addData(incomeDetailListBean.getMoneyAmountTransDetailDTODTOList());
                        mAdapter.loadMoreComplete();
                    } else {
                        //设置总页数
                        if (EmptyUtils.isNotEmpty(incomeDetailListBean.getPage())) {
                            mTotalPage = incomeDetailListBean.getPage().getTotalPage();
                        }
                        mAdapter.setNewData(incomeDetailListBean.getMoneyAmountTransDetailDTODTOList());
                    }
                    // For example, with 3 total pages the refresh moves mPage to 1, and two
                    // load-mores move it to 2 and 3, where loadMoreEnd stops further requests.
                    if(mPage >= mTotalPage){
                        mAdapter.loadMoreEnd();
                    }
                }else{
                    if(isLoadMore){
                        mAdapter.loadMoreEnd();
                    }else{
                        // Null empties the list so the adapter shows the empty-income view.
                        mAdapter.setNewData(null);
                    }
                }
            }

        });
        // mPage is read after the reset above, so a refresh always asks for page 0.
        mUtils.getIncomeDetailList(0, mPage);
    }
}

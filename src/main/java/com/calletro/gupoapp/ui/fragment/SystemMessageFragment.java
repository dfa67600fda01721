/*
 * Shows a paged list of system messages for one message type, fetched with the user's stored
 * session key. The first setUserVisibleHint call loads page one through queryArticle, and the
 * load-more gesture loads later pages. Each non-empty page is appended to allList and advances
 * curPage. Rows show only a title and a creation time and have no click handling.
 */
package com.calletro.gupoapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.SystemMsgRes;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class SystemMessageFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv;

    /**
     * Messages in display order; pages are only appended, never replaced.
     */
    private List<SystemMsgRes.Data> allList = new ArrayList<>();

    private SlimAdapter slimAdapter;

    private FrameLayout empty_view;

    private SmartRefreshLayout mRefreshLayout = null;

    /**
     * Message type sent with each query; read from the arguments, with 4 used when the key is
     * absent.
     */
    private int tag = 1;

    /**
     * Next page to request; advanced only after a non-empty page, so an empty or failed page is
     * asked for again.
     */
    private int curPage = 1;

    /**
     * Cleared by the first setUserVisibleHint call, which is the only call that starts the initial
     * query.
     */
    private boolean isFirstLoadData = true;

    public static SystemMessageFragment newInstance(int tag) {
        SystemMessageFragment fragment = new SystemMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {
        if (getArguments().containsKey("tag")) {
            tag = getArguments().getInt("tag");
        } else {
            tag = 4;
        }

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        // Refresh stays off, and load-more stays off until the first non-empty page arrives in
        // queryArticle.
        mRefreshLayout.setEnableLoadMore(false);


        initSlimAdatper();
        slimAdapter.updateData(allList);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_system_message_item, new SlimInjector<SystemMsgRes.Data>() {
                    @Override
                    public void onInject(SystemMsgRes.Data data, IViewInjector injector) {
                        injector.text(R.id.system_msg_title, data.getName());
                        injector.text(R.id.system_msg_time, data.getCreateTime());
                    }
                })
                .attachTo(rv);
    }


    /**
     * Requests page curPage of type tag with the stored session key. The load-more path always
     * stops the spinner and appends a non-empty page; the first-load path either shows the empty
     * view, or hides it and enables load-more.
     */
    private void queryArticle(boolean loadMOre) {
        BaseCom.messageList(tag, curPage, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<SystemMsgRes>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stops the spinner on failure; curPage is unchanged, so the next load-more asks
                // for the same page.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(SystemMsgRes systemMsgRes) {
                super.onNext(systemMsgRes);
                Logger.v("call_http_success:" + new Gson().toJson(systemMsgRes));

                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    // data is read directly, so a non-null response must carry a non-null data
                    // list.
                    if (systemMsgRes != null && !systemMsgRes.data.isEmpty()) {
                        curPage++;

                        allList.addAll(systemMsgRes.data);
                        slimAdapter.updateData(allList);

                    }
                } else {
                    if (systemMsgRes != null && !systemMsgRes.data.isEmpty()) {
                        curPage++;

                        allList.addAll(systemMsgRes.data);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);

                    } else {
                        // With an empty first page, load-more stays off and no later call queries
                        // again.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Only the first call, visible or not, re-reads the tag and starts the first query; later
     * calls return after logging.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);

        if (isFirstLoadData) {
            isFirstLoadData = false;
        } else {
            return;
        }

        if (getArguments().containsKey("tag")) {
            tag = getArguments().getInt("tag");
        } else {
            tag = 4;
        }

        queryArticle(false);

    }
}

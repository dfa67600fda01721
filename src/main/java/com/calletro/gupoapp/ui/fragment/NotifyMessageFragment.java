/*
 * Shows the user's notification messages in a paged RecyclerView. The first call of
 * setUserVisibleHint sends queryArticle for page 1 through BaseCom.messageList with the stored
 * session key. Each non-empty page's data is added to allList, which the SlimAdapter renders with
 * one row layout, and curPage moves on. Load-more turns on after a non-empty first page and asks
 * for the following pages, while initView switches refresh off. The ad methods insert a loaded ad
 * three rows into the latest page, taking the providers in turn.
 */
package com.calletro.gupoapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.SystemMsgRes;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SaveAndReadObj;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class NotifyMessageFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout empty_view;
    private RecyclerView rv;
    /**
     * Rows shown by the adapter; only SystemMsgRes.Data items have an injector here.
     */
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Message category for messageList. initView and setUserVisibleHint overwrite it from the
     * arguments, falling back to 4, not this 1, when the key is missing.
     */
    private int tag = 1;
    /**
     * Next page to request; it is raised only on a non-empty page.
     */
    private int curPage = 1;
    boolean canLoadAd = false;
    private boolean isFirstLoadData = true;

    public static NotifyMessageFragment newInstance(int tag) {
        NotifyMessageFragment fragment = new NotifyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initView() {
        // Needs arguments to be set, as newInstance does.
        tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 4;
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);

        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.getItemAnimator().setChangeDuration(0);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        // Both gestures start off; only load-more is turned on later, after a non-empty first
        // page.
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });

        // Sets canLoadAd from the saved splash ad bean before any page arrives.
        canLoadAdExcute();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onClick(View v) {

    }

    private void initSlimAdatper() {
        // One row type: each message shows the acting user's name and image, the time, the content
        // and an action line.
        slimAdapter = SlimAdapter.create().register(R.layout.home_notify_message_item, new SlimInjector<SystemMsgRes.Data>() {

            @Override
            public void onInject(final SystemMsgRes.Data data, IViewInjector iViewInjector) {
                iViewInjector.text(R.id.notify_name, data.getActionUserName());
                iViewInjector.text(R.id.notify_msg_time, data.getCreateTime());
                iViewInjector.text(R.id.notify_msg_content, data.getName());
                GlideUtils.displayCircle((ImageView) iViewInjector.findViewById(R.id.notify_user_iv), data.getActionImgUrl());
                // Action 0 shows the liked-your-comment text, 1 the replied-to-you text, and any
                // other value an empty line.
                iViewInjector.text(R.id.notify_msg_action_tv, (data.getAction() == 0 ? "点赞了你的评论" : data.getAction() == 1 ? "回复了你" : ""));
            }
        }).attachTo(rv);
    }

    private void queryArticle(final boolean loadMOre) {
        // The session key from SharedPreferenceUtil goes with every request.
        BaseCom.messageList(tag, curPage, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<SystemMsgRes>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the load-more spinner is stopped; curPage stays, so the same page is asked
                // for again.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(SystemMsgRes systemMsgRes) {
                super.onNext(systemMsgRes);
                Logger.v("call_http_success:" + new Gson().toJson(systemMsgRes));
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    // Expects data to be non-null whenever the response itself is.
                    if (systemMsgRes != null && !systemMsgRes.data.isEmpty()) {
                        curPage += 1;
                        allList.addAll(systemMsgRes.data);
                        slimAdapter.updateData(allList);
                    }
                } else {
                    if (systemMsgRes != null && !systemMsgRes.data.isEmpty()) {
                        curPage += 1;
                        allList.addAll(systemMsgRes.data);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                    } else {
                        // An empty first page shows the empty view and keeps load-more off.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_CODE_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ttNativeExpressAd) {
                // place the ad three items into the most recently loaded page
                int index = allList.size() + 3 - curSize;
                // Worked case: 20 rows after a 10-row page give index 20 + 3 - 10 = 13, the page's
                // fourth row. The index comes from the list size when the ad arrives, and the
                // check keeps it below that size.
                if (curSize > 3 && index < allList.size()) {
                    allList.add(index, ttNativeExpressAd);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView data) {
                // Same placement as in getFeedAd, computed when this ad arrives.
                int index = allList.size() + 3 - curSize;
                if (curSize > 3 && index < allList.size()) {
                    allList.add(index, data);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void fetchAd(int curSize) {
        if (!canLoadAd)
            return;

        // alternate between the two ad providers
        int count = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        if (count % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        count++;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", count);

    }

    private void canLoadAdExcute() {
        // A saved bean with screen type 1, 2 or 3 turns ads on. Another type leaves canLoadAd
        // unchanged, and no saved bean turns it off.
        BannerBean.AdListBean adListBean = new SaveAndReadObj<BannerBean.AdListBean>().readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(adListBean)) {
            switch (adListBean.getSplash_screen_type()) {
                case 1:
                    canLoadAd = true;
                    break;
                case 2:
                    canLoadAd = true;
                    break;
                case 3:
                    canLoadAd = true;
                    break;
            }
        } else {
            canLoadAd = false;
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // The first call, with either value of isVisibleToUser, sends the first query; later calls
        // only log.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 4;
            queryArticle(false);
        }
    }
}

/*
 * Shows a paged list of GupoWendaRow items in a RecyclerView and may slot one native express ad
 * into each page that arrives. initView wires the views, then asks for page one. queryArticle
 * either replaces the list (first page) or appends to it (load more), and then hands the page size
 * to fetchAd. allList is the one list shared by the adapter, the page callbacks and the ad
 * callbacks. curPage and firstPages keep replies matched to the list they were requested for, and
 * a WendaAddModel event reloads from page one.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.GupoWendaResBean;
import com.calletro.gupoapp.entity.HomeNaviBean;
import com.calletro.gupoapp.entity.model.WendaAddModel;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.LoginActivity;
import com.calletro.gupoapp.ui.SearchActivity;
import com.calletro.gupoapp.ui.WendaEditActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.greenrobot.eventbus.Subscribe;

public class CommunityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds mixed element types, and the adapter picks a layout by each element's class:
     * GupoWendaRow, HomeNaviBean, String or NativeExpressADView. Every change to it is followed by
     * updateData or notifyDataSetChanged on this same instance.
     */
    private List<Object> allList = new ArrayList<>();
    private TextView homesearchbtn;
    private RecyclerView rv;
    private ImageView wenda;
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * The page number the next request asks for. It is set to 2 once page one lands and goes up by
     * one for each non-empty load-more page.
     */
    private int curPage = 1;
    // counts the first pages shown, so a load-more reply sent before one is dropped
    private int firstPages = 0;
    /**
     * Re-read from storage on every fetchAd call, so a changed flag applies to the next page
     * without restarting the fragment.
     */
    boolean canLoadAd = false;

    @Override
    public void onClick(View view) {

    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_community;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {
        registerEvent();
        homesearchbtn = layoutView.findViewById(R.id.homesearchbtn);
        wenda = layoutView.findViewById(R.id.wenda_edit_iv);
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        initSlimAdatper();
        // Binds the empty list so the adapter has data before any reply arrives.
        slimAdapter.updateData(allList);

        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is off, so a reload only happens through the WendaAddModel event.
        mRefreshLayout.setEnableRefresh(false);
        // load more is enabled once the first page has arrived
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                queryArticle(true);
            }
        });
        queryArticle(false);
        slimAdapter.updateData(allList);
        wenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who isn't logged in is sent to LoginActivity with an empty login_from_to
                // extra instead of the editor.
                if (SharedPreferenceUtil.getUserHadLogined()) {
                    Intent intent = new Intent(mActivity, WendaEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("login_from_to", "");
                    startActivity(intent);
                }
            }
        });
        homesearchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(SearchActivity.class);
            }
        });
    }

    @Override
    public void initListener() {

    }

    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.wenda_list_item, new SlimInjector<GupoWendaResBean.GupoWendaRow>() {
                    @Override
                    public void onInject(final GupoWendaResBean.GupoWendaRow data, IViewInjector injector) {
                        // The two-argument Html.fromHtml needs API 24 (N), so older devices use
                        // the one-argument form. Either way the title's HTML markup is rendered,
                        // not shown as text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            injector.text(R.id.home_article_title_tv, Html.fromHtml(data.getTitle(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            injector.text(R.id.home_article_title_tv, Html.fromHtml(data.getTitle()));
                        }

                        ImageView headIv = injector.findViewById(R.id.wenda_head_iv);
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getZanNum())));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getReplyNum())));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getViewNum())));

                        // With no user, no avatar is loaded and a fixed default author name is
                        // shown.
                        if (data.getUser()!=null){
                            GlideUtils.displayCircle(headIv, data.getUser().getAvatar());
                            injector.text(R.id.home_article_author_tv, data.getUser().getNickname());
                        } else {
                            injector.text(R.id.home_article_author_tv, "姑婆用户");
                        }

                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String env = SFGlobal.env;
                                data.getId();

                                // The detail screen gets the row id, a fixed item type of 2 and
                                // the raw title.
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 2);
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_navi_item, new SlimInjector<HomeNaviBean>() {
                    @Override
                    public void onInject(HomeNaviBean data, IViewInjector injector) {
                    }
                })
                .register(R.layout.home_article_recommend_tip_item, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                    }
                }).register(R.layout.home_community_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        // The container is emptied first because a recycled holder may still hold
                        // an earlier ad. An Android view can have only one parent, so the ad view
                        // is detached from any previous container before addView, which would
                        // otherwise throw IllegalStateException.
                        ViewGroup adLayout = injector.findViewById(R.id.home_article_ad_layout);
                        adLayout.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            adLayout.addView(data);
                            data.render();//必须调用render
                        }
                    }
                }).attachTo(rv);
    }

    private void queryArticle(final boolean loadMOre) {
        // Captured at send time. If a first-page reload finishes while this load-more is pending,
        // firstPages moves on and the reply no longer matches. Example: sent with 1, reload makes
        // it 2, and the old page is dropped without touching curPage.
        final int firstPagesAtSend = firstPages;
        BaseCom.wendaQueryNew(curPage, new AppointSubscriber<GupoWendaResBean>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stops the load-more spinner on failure. The list and curPage stay as they were,
                // so the next load-more asks for the same page again.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(GupoWendaResBean gupoWendaResBean) {
                super.onNext(gupoWendaResBean);
                Logger.v("call_http_success:" + new Gson().toJson(gupoWendaResBean));
                // The load-more branch always ends the spinner first. It then skips a reply that
                // is stale, null at any level or has no rows.
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (firstPagesAtSend != firstPages || gupoWendaResBean == null || gupoWendaResBean.getData() == null ||
                            gupoWendaResBean.getData().getResponse() == null || gupoWendaResBean.getData().getResponse().getRows().isEmpty()) {
                    } else {
                        // Advancing only on a non-empty page means an empty reply repeats the same
                        // page number next time.
                        curPage++;
                        allList.addAll(gupoWendaResBean.getData().getResponse().getRows());
                        slimAdapter.updateData(allList);
                        fetchAd(gupoWendaResBean.getData().getResponse().getRows().size());
                    }
                } else {
                    // An empty or null first-page reply keeps the current list and load-more state
                    // unchanged.
                    if (gupoWendaResBean == null || gupoWendaResBean.getData() == null ||
                            gupoWendaResBean.getData().getResponse() == null || gupoWendaResBean.getData().getResponse().getRows().isEmpty()) {
                    } else {
                        // Replaces everything, ads included. curPage becomes 2 because page one
                        // was just loaded, and firstPages is bumped so any pending load-more reply
                        // is ignored.
                        allList.clear();
                        firstPages++;
                        curPage = 2;
                        allList.addAll(gupoWendaResBean.getData().getResponse().getRows());//初始化 数据
                        slimAdapter.updateData(allList);
                        // Load more is enabled only here, so it can't fire before a first page
                        // exists.
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(gupoWendaResBean.getData().getResponse().getRows().size());
                    }
                }

            }


        });
    }

    @Subscribe
    public void onEvent(WendaAddModel model) {
        if (model != null) {
            // queryArticle(false) requests curPage, so it must be 1 here to fetch the first page.
            curPage = 1;
            queryArticle(false);
        }
    }

    private void getQQFeedAd(final int curSize) {
        // the row the ad goes before, so a page or a refresh that lands first can't move it
        final Object before = curSize > 3 ? allList.get(allList.size() - curSize + 2) : null;
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), "YOUR_AD_POS_ID", new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView feedADData) {
                // Looks the row up again because earlier ads or newer pages may have shifted it.
                // If a reload removed it, indexOf gives -1 and the ad is dropped.
                int adIdx = allList.indexOf(before);
                if (curSize > 3 && adIdx >= 0) {
                    allList.add(adIdx, feedADData);
                    // allList is the adapter's own list, so a full notify is enough to show the
                    // inserted ad.
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    private void fetchAd(int curSize) {
        // Reads the "load_ad_config" flag from MMKV, which is true when unset. False skips ads for
        // this page.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd) return;
        getQQFeedAd(curSize);
    }
}

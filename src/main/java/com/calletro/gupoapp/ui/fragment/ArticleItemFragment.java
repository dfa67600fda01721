/*
 * Lists articles for one tag, chosen by the "tagName" argument, and mixes native ad views in among
 * them inside a RecyclerView wrapped by a SmartRefreshLayout. The first query runs the first time
 * the fragment becomes visible; later pages are fetched on load-more. Each non-empty page is
 * appended to allList, advances that tag's page counter, and then fetchAd may insert one ad at a
 * position computed from the page size and the counter. SlimAdapter picks the layout for each item
 * by its class: article row, TTNativeExpressAd or NativeExpressADView. allList, the page counters,
 * tagName and requestTagId are shared between the query, the ad callbacks and the adapter.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.GupoHomeArticleResBean;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class ArticleItemFragment extends BaseFragment implements View.OnClickListener {

    private SlimAdapter slimAdapter;
    private RecyclerView rv;
    /**
     * Holds article rows and ad view objects in one list; the adapter binds each element by its
     * type.
     */
    private List<Object> allList = new ArrayList<>();
    private FrameLayout empty_view;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Filled from the arguments; it decides both the request tag id and which page counter is
     * used.
     */
    private String tagName = "";
    private int curPage = 1;
    /**
     * This default is kept for any tag name other than "活动" (activity) or "社群" (community).
     */
    private int requestTagId = 1888;
    /**
     * Separate page counters for the activity and community tags. Each starts at 1 and goes up
     * after every non-empty page; any other tag always requests page 1.
     */
    private int huodongPage = 1;
    private int shequnPage = 1;
    /**
     * Re-read from MMKV on each fetchAd call.
     */
    boolean canLoadAd = false;

    /**
     * Stores clsId under "tag" and the tag name under "tagName" in the fragment arguments.
     */
    public static ArticleItemFragment newInstance(int clsId, String tagName) {
        ArticleItemFragment fragment = new ArticleItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", clsId);
        bundle.putString("tagName", tagName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initView() {
        if (TextUtils.equals(tagName, "活动")) {
            requestTagId = 1824; // gupowan 活动  活动=1824
        } else if (TextUtils.equals(tagName, "社群")) {
            requestTagId = 1888;
        }
        // A missing "tagName" argument gives an empty string.
        tagName = getArguments().containsKey("tagName") ? getArguments().getString("tagName") : "";

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);

        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.getItemAnimator().setChangeDuration(0);
        // Pull-to-refresh is off. Load-more stays off until the first non-empty page turns it on
        // in queryArticle, so auto load-more cannot fire before the initial query.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        initSlimAdatper();
        // The adapter is bound to the allList instance here, while it is still empty; later calls
        // pass the same list back after appending to it.
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses requestTagId as resolved from tagName, with isLoadMore set to
                // true.
                queryArticle(requestTagId, true);
            }
        });

        // Once tagName has been read, the activity tag maps to 1824 and the community tag maps to
        // 1888.
        if (TextUtils.equals(tagName, "活动")) {
            requestTagId = 1824; // gupowan 活动  活动=1824
        } else if (TextUtils.equals(tagName, "社群")) {
            requestTagId = 1888;
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Registers three injectors, and SlimAdapter chooses between them by the class of each
     * element. Both ad types share one item layout whose FrameLayout container holds the ad view.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_study_article_item, new SlimInjector<GupoHomeArticleResBean.GupoArticleRow>() {

                    @Override
                    public void onInject(GupoHomeArticleResBean.GupoArticleRow data, IViewInjector injector) {
                        // The shared article layout also carries alternate "1"-suffixed text views
                        // and book price views, which are hidden for plain article rows. The three
                        // counts are parsed with Integer.valueOf, so each must be a decimal
                        // integer string.
                        injector.visible(R.id.home_article_title_tv)
                                .visible(R.id.home_article_author_tv)
                                .visible(R.id.home_article_collection_tv)
                                .visible(R.id.home_article_comment_tv)
                                .visible(R.id.home_article_visit_tv)

                                .gone(R.id.home_article_title_tv1)
                                .gone(R.id.home_article_author_tv1)
                                .gone(R.id.home_article_collection_tv1)
                                .gone(R.id.home_article_comment_tv1)
                                .gone(R.id.home_article_visit_tv1)

                                .gone(R.id.book_tip_tv)
                                .gone(R.id.book_price_tv)
                                .gone(R.id.book_vip_tip_tv)
                                .gone(R.id.book_vip_price_tv)

                                .text(R.id.home_article_title_tv, data.getTitle())
                                .text(R.id.home_article_author_tv, data.getAuthor_name())
                                .text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getFav_count())))
                                .text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getComment_count())))
                                .text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getView_count())));


                        ImageView home_article_iv = injector.findViewById(R.id.home_article_iv);
                        // Loads the cover with rounded corners, using a corner value of 6.
                        GlideUtils.displayHasConers(home_article_iv, data.getCover(), 6);

                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens DetailWebViewActivity with the row id, item type 1, the
                                // domain "gupowang" and the article title as the page title.
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 1);
                                intent.putExtra("domain", "gupowang");
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {

                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // If the ad returns no view, nothing is bound and the recycled container
                        // keeps whatever it held.
                        final View expressAdView = data.getExpressAdView();
                        if (expressAdView != null) {
                            final ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            // A recycled holder may still contain an earlier ad. A View can have
                            // only one parent, and addView throws IllegalStateException if the ad
                            // view is still attached elsewhere, so both the container and the old
                            // parent are cleared first.
                            viewGroup.removeAllViews();
                            ViewParent viewParent = expressAdView.getParent();
                            if (viewParent != null) {
                                ((ViewGroup) viewParent).removeAllViews();
                            }
                            viewGroup.addView(expressAdView);

                            data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // After rendering, the container height is fixed at 142dp,
                                    // whatever width and height the ad reports.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // The listener is set before render so that the render callbacks reach
                            // it.
                            data.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {

                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {

                        // Unlike the other ad type, only this ad view is removed from its old
                        // parent; the new container is cleared whether or not data is null.
                        FrameLayout frameLayout = injector.findViewById(R.id.home_article_ad_layout);
                        frameLayout.removeAllViews();
                        if (data != null) {
                            ViewParent viewParent = data.getParent();
                            if (viewParent != null) {
                                ((ViewGroup) viewParent).removeView(data);
                            }
                            frameLayout.addView(data);
                            data.render();
                        }
                    }
                })
                .attachTo(rv);
    }

    private void queryArticle(int tagId, boolean isLoadMore) {
        // The page number is huodongPage for the activity tag, shequnPage for the community tag,
        // and 1 otherwise.
        BaseCom.articleTagsQuery(tagId, TextUtils.equals(tagName, "活动") ? huodongPage : (TextUtils.equals(tagName, "社群") ? shequnPage : 1), new AppointSubscriber<GupoHomeArticleResBean>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error only the load-more spinner is stopped. The page counters stay as they
                // were, so the next load-more asks for the same page again.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(GupoHomeArticleResBean articleRes) {
                super.onNext(articleRes);
                Logger.v("call_http_success:" + new Gson().toJson(articleRes));
                // The spinner is stopped first. An empty or missing page on load-more leaves the
                // list and the counters unchanged.
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();

                    if (articleRes != null && articleRes.getData() != null && articleRes.getData().getResponse() != null && !articleRes.getData().getResponse().getRows().isEmpty()) {
                        if (TextUtils.equals(tagName, "活动")) {
                            huodongPage++;
                        } else if (TextUtils.equals(tagName, "社群")) {
                            shequnPage++;
                        }
                        allList.addAll(articleRes.getData().getResponse().getRows());
                        slimAdapter.updateData(allList);
                        // Passes the number of rows just appended, which fetchAd uses to place an
                        // ad inside that page.
                        fetchAd(articleRes.getData().getResponse().getRows().size());
                    }
                } else {
                    // When the response or its data is missing, the empty view is shown. A present
                    // response with no rows changes nothing, and load-more stays disabled.
                    if (articleRes != null && articleRes.getData() != null && articleRes.getData().getResponse() != null) {
                        if (!articleRes.getData().getResponse().getRows().isEmpty()) {
                            if (TextUtils.equals(tagName, "活动")) {
                                huodongPage++;
                            } else if (TextUtils.equals(tagName, "社群")) {
                                shequnPage++;
                            }
                            allList.addAll(articleRes.getData().getResponse().getRows());
                            slimAdapter.updateData(allList);
                            empty_view.setVisibility(View.GONE);
                            mRefreshLayout.setEnableLoadMore(true);
                            fetchAd(articleRes.getData().getResponse().getRows().size());
                        }
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Requests a TTNativeExpressAd and inserts it when it loads. Example for the activity tag: the
     * first page of 10 rows leaves huodongPage at 2 and allList at size 10, so position = 10 - 10
     * + 4 - 2 = 2. For another tag, needRemoveSiZe is 0, so the first page gives position 4.
     */
    private void getFeedAd(int size) {
        AdManger.getInstance().loadFeedPangolin("945549385", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ttNativeExpressAd) {
                int needRemoveSiZe = TextUtils.equals(tagName, "活动") ? huodongPage : (TextUtils.equals(
                        tagName, "社群") ? shequnPage : 0);
                int position = allList.size() - size + 4 - needRemoveSiZe;
                // Pages of 3 or fewer rows get no ad. The bound check keeps the insert index
                // inside the list, since the index is computed when the ad arrives.
                if (size > 3 && position < allList.size()) {
                    allList.add(position, ttNativeExpressAd);
                    // The adapter already holds this same list, so notifyDataSetChanged is enough
                    // to show the inserted element.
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

    /**
     * Does the same placement as getFeedAd, but for a NativeExpressADView loaded through AdManger.
     */
    private void getQQFeedAd(int size) {
        AdManger.getInstance().initNativeExpressAD(mActivity, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView view) {
                int needRemoveSiZe = TextUtils.equals(tagName, "活动") ? huodongPage : (TextUtils.equals(
                        tagName, "社群") ? shequnPage : 0);
                int position = allList.size() - size + 4 - needRemoveSiZe;
                if (size > 3 && position < allList.size()) {
                    allList.add(position, view);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * Makes sure the initial query runs only once, on the first visible call to
     * setUserVisibleHint.
     */
    private boolean isFirstLoadData = true;


    /**
     * The "load_ad_config" flag, true by default, gates all ads. The persisted
     * "navi_ad_fetch_count" picks the ad type: a count of 0 loads a TTNativeExpressAd and stores
     * 1, then 1 loads a NativeExpressADView and stores 2. Because the count is persisted, the
     * alternation carries on across pages and fragment instances.
     */
    private void fetchAd(int rowsSize) {
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd) {
            return;
        }
        int fetchCount = MMKVUtils.INSTANCE.getInt("navi_ad_fetch_count", 0);
        // alternate between Pangolin and QQ feed ads
        if (fetchCount % 2 == 0) {
            getFeedAd(rowsSize);
        } else {
            getQQFeedAd(rowsSize);
        }
        fetchCount++;
        MMKVUtils.INSTANCE.putInt("navi_ad_fetch_count", fetchCount);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        if (isFirstLoadData && isVisibleToUser) {
            // Resolves tagName and requestTagId here as well, so the first query uses the tag from
            // the arguments.
            tagName = getArguments().containsKey("tagName") ? getArguments().getString("tagName") : "";
            if (TextUtils.equals(tagName, "活动")) {
                requestTagId = 1824; // gupowan 活动  活动=1824
            } else if (TextUtils.equals(tagName, "社群")) {
                requestTagId = 1888;
            }
            isFirstLoadData = false;
            // The first query runs with isLoadMore false, so it is the call that hides the empty
            // view and enables load-more.
            queryArticle(requestTagId, false);
        }
    }
}

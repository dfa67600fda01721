/*
 * Shows a paged list of articles for one of two navigation sections chosen by the intent's title
 * extra, and mixes feed ads into that list. initView sets up the views, picks the tag id from the
 * title and fires the first query. queryArticle fetches the current page for that title through
 * BaseCom, appends the rows to allList, hands the list to the SlimAdapter and then calls fetchAd.
 * fetchAd, when ads are enabled in MMKV, requests either a Pangolin or a QQ express ad, and the ad
 * callback later inserts the ad object into the same allList. The adapter picks a layout by the
 * class of each element, so allList holds article rows and ad views side by side.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.GupoHomeArticleResBean;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class NaviListActivityNew extends BaseActivity {

    /**
     * Shared backing list for the adapter, holding GupoArticleRow items and ad objects
     * (TTNativeExpressAd or NativeExpressADView); ad callbacks insert into it at computed indices
     * after a batch of rows has been appended.
     */
    private List<Object> allList = new ArrayList<>();

    private SlimAdapter slimAdapter;

    private SmartRefreshLayout mRefreshLayout = null;

    private FrameLayout empty_view;

    private int tag = 4;

    private RecyclerView rv;
    private TextView centerTitle;
    private ImageView backIv;
    private String title;


    /**
     * Next page to request for the 活动 and 社群 titles. Each starts at 1 and is advanced only after a
     * page comes back with rows, so a failed or empty request retries the same page.
     */
    private int huodongPage = 1;
    private int shequnPage = 1;
    private int shequn1888Page = 1;

    /**
     * Tag sent to articleTagsQuery. 1888 stays in effect for any title other than the two matched
     * in initView, and such titles always query page 1.
     */
    private int requestTagId = 1888;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();
        // Falls back to 活动 when there are no extras or no title key. The title string then drives
        // the tag id, the page counter and the ad index throughout.
        title = getIntent().getExtras() != null && getIntent().getExtras().containsKey("title")?getIntent().getExtras().getString("title") : "活动";
        mRefreshLayout = findViewById(R.id.refreshLayout);
        centerTitle = findViewById(R.id.center_title_tv);
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        centerTitle.setText(title);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration stops RecyclerView from cross-fading items when the list is
        // refreshed after appends and ad inserts.
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is off and load-more starts off. queryArticle enables load-more only
        // once the first page returns rows, so an empty or failed first load never triggers
        // paging.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        // Binds the adapter to the still-empty allList. Later appends call updateData again, while
        // ad inserts only call notifyDataSetChanged.
        slimAdapter.updateData(allList);

        // The listener reads requestTagId when it fires, so setting the field just below still
        // applies to load-more requests.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(requestTagId, true);
            }
        });
        if(TextUtils.equals(title, "活动")){
            requestTagId = 1824;
        } else if (TextUtils.equals(title, "社群")){
            requestTagId = 1888;
        }
        // The first load passes loadMore false, which takes the branch that can show the empty
        // view and enable paging.
        queryArticle(requestTagId, false);
    }
    private void initSlimAdatper(){
        // Each registered injector handles one data class, and SlimAdapter picks it by the runtime
        // type of the list element; that is how both ad types share one layout.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_study_article_item, new SlimInjector<GupoHomeArticleResBean.GupoArticleRow>() {
                    @Override
                    public void onInject(final GupoHomeArticleResBean.GupoArticleRow articleRow, IViewInjector injector) {
                        // The item layout carries two sets of title, author and count views plus
                        // book price views. This list shows the first set and hides the rest.
                        injector.visible(R.id.home_article_title_tv);
                        injector.visible(R.id.home_article_author_tv);
                        injector.visible(R.id.home_article_collection_tv);
                        injector.visible(R.id.home_article_comment_tv);
                        injector.visible(R.id.home_article_visit_tv);
                        injector.gone(R.id.home_article_title_tv1);
                        injector.gone(R.id.home_article_author_tv1);
                        injector.gone(R.id.home_article_collection_tv1);
                        injector.gone(R.id.home_article_comment_tv1);
                        injector.gone(R.id.home_article_visit_tv1);
                        injector.gone(R.id.book_tip_tv);
                        injector.gone(R.id.book_price_tv);
                        injector.gone(R.id.book_vip_tip_tv);
                        injector.gone(R.id.book_vip_price_tv);
                        injector.text(R.id.home_article_title_tv,articleRow.getTitle());
                        injector.text(R.id.home_article_author_tv,articleRow.getAuthor_name());
                        // Counts are turned into ints with Integer.valueOf and formatted by
                        // packNumber before display.
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(Integer.valueOf(articleRow.getFav_count())));
                        injector.text(R.id.home_article_comment_tv,StrConvertUtils.packNumber(Integer.valueOf(articleRow.getComment_count())));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(Integer.valueOf(articleRow.getView_count())));
                        ImageView imageView = injector.findViewById(R.id.home_article_iv);
                        GlideUtils.displayHasConers(imageView, articleRow.getCover(),6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail URL puts SFGlobal.env in front of the host, so the
                                // environment prefix selects the server the web view opens. The id
                                // and sysType=4 go in the hash-route query.
                                String url = "https://" +SFGlobal.env+"m.newsportal.example/#/articleDetail?id=" + articleRow.getId()+"&sysType=4";
                                Intent i = new Intent(NaviListActivityNew.this, DetailWebViewActivity.class);
                                i.putExtra("ITEM_ID", articleRow.getId());
                                i.putExtra("ITEM_TYPE", 1);
                                i.putExtra("ITEM_URL", url);
                                i.putExtra("WEB_VIEW_TITLE", articleRow.getTitle());
                                startActivity(i);
                            }
                        });
                    }
                })//直接区分不同的数据类就好了
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // When the ad has no view yet, nothing is bound and the holder keeps
                        // whatever it showed before.
                        View adView = data.getExpressAdView();
                        if (adView != null){
                            final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            // A recycled holder may still contain an earlier ad, and a View can
                            // have only one parent. So the old children are cleared and the ad
                            // view is detached from any previous container before it is added.
                            viewGroup.removeAllViews();
                            if (adView.getParent() != null){
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(adView);
                            // The listener is set before render so that onRenderSuccess can fix
                            // the container's height.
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
                                public void onRenderSuccess(View view,float width, float height) {
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null){
                                        // Forces the container to 142dp regardless of the rendered
                                        // width and height passed in; null params are passed back
                                        // unchanged.
                                        layoutParams.height  = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag","渲染成功 + width is : " + width +" height  is: " + height);
                                }
                            });
                            // render is called on every bind, including when a holder re-binds the
                            // same ad.
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        // Same detach-then-add sequence as the Pangolin ad, but only the ad view
                        // itself is removed from its old parent.
                        FrameLayout frameLayout  = injector.findViewById(R.id.home_article_ad_layout);
                        frameLayout.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null){
                                ((ViewGroup)data.getParent()).removeView(data);
                            }
                            frameLayout.addView(data);
                            data.render();
                        }
                    }
                }).attachTo(rv);

    }

    /**
     * Requests the current page for the title. loadMOre only selects which result handling runs;
     * both paths append rows, advance the page counter and request an ad for the batch.
     */
    private void queryArticle(int tagId, boolean loadMOre){
        int page = 1;
        if(TextUtils.equals(title, "活动")){
            page = huodongPage;
        } else if (TextUtils.equals(title, "社群")){
            page = shequnPage;
        }
        BaseCom.articleTagsQuery(tagId, page, new AppointSubscriber<GupoHomeArticleResBean>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stops the load-more indicator. The page counter is not touched, so the next pull
                // asks for the same page.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(GupoHomeArticleResBean gupoHomeArticleResBean) {
                super.onNext(gupoHomeArticleResBean);
                Logger.v("call_http_success:"+ new Gson().toJson(gupoHomeArticleResBean));
                if(loadMOre){
                    // The indicator is closed before the checks so that an empty or missing page
                    // still ends the loading animation.
                    mRefreshLayout.finishLoadMore();
                    // No rows means paging stays where it is. Load-more remains enabled, so the
                    // next pull requests the same page again.
                    if((null ==gupoHomeArticleResBean) || (null == gupoHomeArticleResBean.getData()) ||
                            null ==gupoHomeArticleResBean.getData().getResponse()||gupoHomeArticleResBean.getData().getResponse().getRows().isEmpty()){
                        return;
                    }
                    if(TextUtils.equals(title, "活动")){
                        huodongPage ++;
                    } else if (TextUtils.equals(title, "社群")){
                        shequnPage ++;
                    }
                    allList.addAll(gupoHomeArticleResBean.getData().getResponse().getRows());
                    slimAdapter.updateData(allList);
                    // curSize is the size of this batch, which the ad callback uses to locate the
                    // batch inside allList.
                    fetchAd(gupoHomeArticleResBean.getData().getResponse().getRows().size());
                } else {
                    if((null ==gupoHomeArticleResBean) || (null == gupoHomeArticleResBean.getData())||
                            null ==gupoHomeArticleResBean.getData().getResponse()){
                        // A missing payload on the first load shows the empty view and leaves
                        // load-more disabled.
                        empty_view.setVisibility(View.VISIBLE);
                        return;
                    }
                    // An empty first page returns without changing the empty view or enabling
                    // load-more.
                    if(gupoHomeArticleResBean.getData().getResponse().getRows().isEmpty()){
                        return;
                    }
                    if(TextUtils.equals(title, "活动")){
                        huodongPage ++;
                    } else if (TextUtils.equals(title, "社群")){
                        shequnPage ++;
                    }
                    allList.addAll(gupoHomeArticleResBean.getData().getResponse().getRows());
                    slimAdapter.updateData(allList);
                    empty_view.setVisibility(View.GONE);
                    mRefreshLayout.setEnableLoadMore(true);
                    fetchAd(gupoHomeArticleResBean.getData().getResponse().getRows().size());
                }
            }
        });
    }

    /**
     * Loads one Pangolin express ad through AdManger and, when it arrives, inserts it into allList
     * near the start of the latest batch.
     */
    private void getFeedAd(final int curSize){
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {

                int currentPage = 0;
                if(TextUtils.equals(title, "活动")){
                    currentPage = huodongPage;
                } else if (TextUtils.equals(title, "社群")){
                    currentPage = shequnPage;
                }
                // The callback runs after the rows were appended and the page counter advanced. So
                // allList.size() - curSize is where this batch starts if nothing was inserted
                // since, and 4 - currentPage shifts the slot. For a first load of 10 rows titled
                // 活动, huodongPage is already 2, giving 10 - 10 + 4 - 2 = 2, so the ad goes in at
                // index 2.
                int insertIndex = allList.size() - curSize + 4 - currentPage;
                // Batches of three rows or fewer get no ad, and an index at or past the end of the
                // list is dropped instead of appended.
                if (curSize > 3 &&insertIndex < allList.size()){
                    allList.add(insertIndex,ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * QQ counterpart of getFeedAd: loads one NativeExpressADView through AdManger and inserts it
     * into allList.
     */
    private void getQQFeedAd(final int curSize){
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                int currentPage = 0;
                if(TextUtils.equals(title, "活动")){
                    currentPage = huodongPage;
                } else if (TextUtils.equals(title, "社群")){
                    currentPage = shequnPage;
                }
                // Same index rule as the Pangolin callback, so either ad source lands in the same
                // slot for a given batch.
                int insertIndex = allList.size() - curSize + 4 - currentPage;
                if (curSize > 3 && insertIndex < allList.size()){
                    allList.add(insertIndex,adView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    boolean canLoadAd = false;
    // Alternates between the Pangolin and the QQ feed ad on each fetch
    private void fetchAd(int curSize) {

        // load_ad_config defaults to true, so ads are fetched unless the flag was stored as false;
        // the result is also kept in canLoadAd.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd)
            return;

        // The counter lives in MMKV, so the alternation carries across instances of this screen
        // and across app restarts.
        int fetchCount = MMKVUtils.INSTANCE.getInt("navi_ad_fetch_count", 0);

        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }

        // The counter advances as soon as the request starts, whether or not an ad ever arrives.
        // If it wraps past Integer.MAX_VALUE, the odd/even test still alternates, because
        // MAX_VALUE is odd and MIN_VALUE is even.
        MMKVUtils.INSTANCE.putInt("navi_ad_fetch_count", fetchCount + 1);
    }
}

/*
 * Shows a paged list of contact records in a pull-to-refresh list, fetched either by a group name
 * passed in the arguments or by keyword, with a footer row and feed ads mixed into the same list.
 * initView wires the list and loads the first page at once when a group name is set or the
 * fragment is already visible; otherwise setUserVisibleHint starts the first load. queryArticle
 * posts a page request and, in its callbacks, fills the shared allList, advances curPage, toggles
 * refresh and load-more, and calls fetchAd. fetchAd picks one of two ad loaders, whose callbacks
 * insert an ad object into allList. SlimAdapter then picks a row layout for each entry by its
 * type.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.ContactsReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.ActivityOpenUtils;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 资源-用户Fragment
 */

public class ContactsItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter's backing list. It mixes contact items, the footer String and ad objects from
     * two ad libraries, and is mutated both by page responses and by ad callbacks.
     */
    private RecyclerView rv;
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * The next page number to request; it rises only after a non-empty page and goes back to 1 on
     * pull-to-refresh.
     */
    private int curPage = 1;
    private FrameLayout empty_view;
    private String keyWord = "";
    String groupName = "";
    boolean canLoadAd = false;
    /**
     * Makes sure the first page is requested only once, whether initView or setUserVisibleHint
     * triggers it.
     */
    private boolean isFirstLoadData = true;

    /**
     * A non-empty groupName makes initView load at once and makes requests filter by group instead
     * of by keyword.
     */
    public static ContactsItemFragment newInstance(String groupName) {
        ContactsItemFragment fragment = new ContactsItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupName",groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without a groupName, requests send keyWords, which starts empty, and the first load waits
     * for the fragment to become visible.
     */
    public static ContactsItemFragment newInstance() {
        ContactsItemFragment fragment = new ContactsItemFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initView() {

        // Both factories set an arguments Bundle, so getArguments() is non-null when the fragment
        // comes from them.
        if(getArguments().containsKey("groupName")){
            groupName = getArguments().getString("groupName");
        }

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);

        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // A change duration of 0 means rows updated in place by updateData or notifyDataSetChanged
        // are redrawn without a change animation.
        rv.getItemAnimator().setChangeDuration(0);

        // Refresh and load-more both start off. onNext turns refresh on after the first response,
        // and load-more only after a full first page.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        initSlimAdatper();
        slimAdapter.updateData(allList);

        // Load-more keeps curPage, which already points past the last page received, and appends
        // the result to the list.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });

        // Refresh resets to page 1 and, on a non-empty response, replaces the whole list,
        // including any ads and footer.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                curPage = 1;
                queryArticle(false);
            }
        });

        // isFirstLoadData is cleared here so a later setUserVisibleHint call does not request the
        // first page a second time.
        if (!TextUtils.isEmpty(groupName) || getUserVisibleHint()) {
            isFirstLoadData = false;
            queryArticle(false);
        }

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Registers one injector per item type: the footer String, contact items, and one for each ad
     * class. Both ad types share one container layout.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.resource_contact_btm_item, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // The footer row has only one action: it opens the detail web page with
                        // ITEM_TYPE 102 and the bottom area hidden.
                        injector.clicked(R.id.contacts_add_source_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_TYPE", 102);
                                intent.putExtra("hideBtm",true);
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.resource_contact_item, new SlimInjector<ContactsReturn.ContactDataItem>() {
                    @Override
                    public void onInject(final ContactsReturn.ContactDataItem data, IViewInjector injector) {

                        // Every contact row loads the same fixed avatar image, with a corner
                        // radius of 6.
                        ImageView home_article_iv = injector.findViewById(R.id.home_article_iv);
                        GlideUtils.displayHasConers(home_article_iv, "http://s1.shop-site.example/v2/2017/01/22/user-avatar.jpg", 6);

                        // Falls back to the nickname when user_name is null or empty.
                        injector.text(R.id.resource_contact_username_tv,
                                TextUtils.isEmpty(data.getUser_name()) ? data.getNickname() : data.getUser_name());

                        // The company name falls back to the brand name, and the position follows
                        // after a space, e.g. company "A", position "B" gives "A B".
                        injector.text(R.id.contact_company_tv,
                                (TextUtils.isEmpty(data.getCompany_name()) ? data.getBrand_name() : data.getCompany_name()) + " " + data.getPosition());

                        injector.text(R.id.contact_address_tv,
                                data.getProvince_name() + " " + data.getCity_name());

                        injector
                                .text(R.id.home_article_title_tv1, data.getProvide_source());

                        injector.text(R.id.resource_find_viewcount_tip_tv, data.getViewCount() + "");
                        injector.text(R.id.resource_find_commentcount_tip_tv, data.getCommentNum() + "");
                        injector.text(R.id.resource_find_favcount_tip_tv, data.getCollectNum() + "");

                        // The badge shows if either flag equals 1. When both are 1, the personal
                        // VIP check below wins, so the big icon is used.
                        if (data.getSourceVip() == 1 || data.getVip() == 1) {
                            injector.visible(R.id.resource_vip_item_top_tv);

                            if(data.getVip() == 1){  //个人大会员
                                injector.image(R.id.resource_vip_item_top_tv,R.drawable.member_big_vip_icon);
                                injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // SFGlobal.bIsDebug picks one of two VIP page query
                                        // values; both URLs are built on the SFGlobal.env prefix.
                                        if (!SFGlobal.bIsDebug) {
                                            String url = "http://" + SFGlobal.env + "m.shop-site.example/#/vip?p=66";
                                            ThemeWebViewActivity.jump(getBaseActivity(),url);
                                        } else {
                                            String url = "http://" + SFGlobal.env + "m.shop-site.example/#/vip?p=57";
                                            ThemeWebViewActivity.jump(getBaseActivity(),url);
                                        }

                                    }
                                });
                            }else if (data.getSourceVip() == 1){
                                // The small icon opens an in-app detail page through a
                                // custom-scheme link, and the debug flag again chooses which of
                                // two ids it carries.
                                injector.image(R.id.resource_vip_item_top_tv,R.drawable.member_small_vip_icon);
                                injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String vipCard = "";
                                        if(!SFGlobal.bIsDebug){
                                            vipCard = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";
                                        }else{
                                            vipCard = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                        }
                                        ActivityOpenUtils.openDefineDetailPage(getActivity(), vipCard);
                                    }
                                });

                            }
                        } else {
                            injector.gone(R.id.resource_vip_item_top_tv);
                        }

                        // Any non-zero sort value shows the pinned tag.
                        if (data.getSort() != 0) {
                            injector.visible(R.id.resource_item_top_tv);
                        } else {
                            injector.gone(R.id.resource_item_top_tv);
                            home_article_iv.setOnClickListener(null);
                        }

                        // The whole row opens the contact detail page, passing the item id,
                        // ITEM_TYPE 12 and provide_source as the page title.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 12);
                                intent.putExtra("WEB_VIEW_TITLE", data.getProvide_source());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(final TTNativeExpressAd ad, final IViewInjector injector) {
                        // Nothing is bound when the ad has no view yet, so the container keeps
                        // whatever it held before.
                        View adView = ad.getExpressAdView();
                        if (adView != null) {
                            ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            // An Android View can have only one parent, and adding one that is
                            // still attached throws. When the row is rebound, the ad view is first
                            // detached from its old container.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(adView);
                            // The listener is set before render() so the render-success callback,
                            // which fixes the container height, is received.
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                                    // After a successful render the container height is fixed at
                                    // 142 dp, converted to pixels. The reported width and height
                                    // are only logged.
                                    ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                                    if (params != null) {
                                        params.height = SizeUtils.dp2px(142f);
                                    }
                                    viewGroup.setLayoutParams(params);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            ad.render();
                        }
                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView ad, IViewInjector injector) {
                        // The container is cleared before the null check, so a null ad leaves an
                        // empty row.
                        ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();

                        if (ad != null) {
                            // As with the other ad type, the view is taken out of any previous
                            // parent, here with removeView, before it is added and rendered.
                            if (ad.getParent() != null) {
                                ((ViewGroup) ad.getParent()).removeView(ad);
                            }
                            viewGroup.addView(ad);
                            ad.render();
                        }
                    }
                })

                .attachTo(rv);
    }

    /**
     * loadMore chooses whether the response is appended to allList or replaces it. Both paths
     * share curPage and the refresh layout state.
     */
    private void queryArticle(final boolean loadMore) {
        JSONObject jsonObject = new JSONObject();
        // The page size of 10 must match the threshold in onNext: a first page with fewer than 10
        // items is treated as the last one.
        jsonObject.put("pageSize", 10);
        jsonObject.put("pageNo", curPage);
        if (!TextUtils.isEmpty(groupName)) {
            jsonObject.put("groupName", groupName);
        }else{
            jsonObject.put("keyWords", keyWord);
        }
        // The user's CSRF token from shared preferences is sent in the JSON body.
        jsonObject.put("_csrf", SharedPreferenceUtil.getUserCsrf());

        // The body is sent as a JSON string with a UTF-8 content type, and the results arrive in
        // the subscriber callbacks below.
        BaseCom.getContactList(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString()), new AppointSubscriber<ContactsReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure both spinners stop, while the list and curPage stay unchanged, so the
                // same page is asked for again next time.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(ContactsReturn cr) {
                super.onNext(cr);

                Logger.v("call_http_success:" + new Gson().toJson(cr));
                // Refresh is enabled by any response, even an empty one, so the user can retry by
                // pulling.
                mRefreshLayout.setEnableRefresh(true);
                if (loadMore) {
                    mRefreshLayout.finishLoadMore();

                    // A null response, missing data or an empty page ends paging. Load-more is
                    // disabled and the footer row is appended once.
                    if (cr == null || cr.getData() == null
                            || cr.getData().getResponse() == null
                            || cr.getData().getResponse().isEmpty()) {
                        mRefreshLayout.setEnableLoadMore(false);
                        allList.add("提交需求");
                        slimAdapter.updateData(allList);
                    } else {
                        // Only a non-empty page advances curPage. fetchAd gets that page's size so
                        // the ad lands inside it.
                        curPage++;
                        allList.addAll(cr.getData().getResponse());
                        slimAdapter.updateData(allList);
                        fetchAd(cr.getData().getResponse().size());
                    }

                } else {
                    mRefreshLayout.finishRefresh();
                    // An empty first page clears the list and shows empty_view. Load-more is not
                    // touched here and keeps its earlier state.
                    if (cr == null || cr.getData() == null
                            || cr.getData().getResponse() == null
                            || cr.getData().getResponse().isEmpty()) {
                        allList.clear();
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        // curPage is incremented rather than set. A refresh has already reset it
                        // to 1, so a successful first page makes it 2.
                        curPage++;
                        // a first page replaces whatever was shown before
                        allList.clear();
                        allList.addAll(cr.getData().getResponse());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        // Load-more is turned on first, then turned off again below if the page
                        // came back short.
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(cr.getData().getResponse().size());

                        // Example: 7 items gives a list of 7 contacts plus the footer, with no
                        // further paging. Exactly 10 leaves load-more on.
                        if (cr.getData().getResponse().size() < 10) {
                            mRefreshLayout.setEnableLoadMore(false);
                            allList.add("提交需求");
                            slimAdapter.updateData(allList);
                        }
                    }
                }
            }
        });
    }

    /**
     * curSize is the number of contacts in the page just added. The ad callback uses it to find
     * where that page begins in allList.
     */
    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("945549385", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ttNativeExpressAd) {
                // put the ad as the fourth item of the page just loaded (the footer row may already follow it)
                int pos = allList.size() + 3 - curSize - (allList.contains("提交需求") ? 1 : 0);

                // Worked example: a first page of 10 gives 10 + 3 - 10 - 0 = 3, so the ad lands at
                // index 3. A second page of 10 gives 20 + 3 - 10 = 13. A page of 3 or fewer items
                // gets no ad, and pos must fall within the list.
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, ttNativeExpressAd);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    /**
     * Same placement rule as getFeedAd, for the other ad library, whose loaded ad is itself the
     * View to display.
     */
    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener(){

            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView expressADView) {
                // The footer is subtracted because it sits after the page when the list ends.
                // Example: 8 contacts plus the footer gives 9 + 3 - 8 - 1 = 3.
                int pos = allList.size() + 3 - curSize - (allList.contains("提交需求") ? 1 : 0);
                Log.e("tag", "qq onExpressAdLoad and pos is: " + pos);
                if (curSize > 3 && pos < allList.size()) {
                    Log.e("tag", "qq onExpressAdLoad and in is: ");
                    allList.add(pos, expressADView);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs after each non-empty page response and makes at most one ad request per page.
     */
    private void fetchAd(int curSize) {
        // The stored config flag defaults to true when no value has been saved.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd) {
            return;
        }

        // isVisibleToUserNow comes from the base class. While it is false, no ad is requested and
        // the stored counter is not advanced.
        if(!isVisibleToUserNow){
            return;
        }

        // alternate between the two ad providers
        int count = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);

        // The stored counter survives restarts. Example: counts 0, 1, 2 use getFeedAd,
        // getQQFeedAd, then getFeedAd again.
        if (count % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }

        // The counter rises once per request, whether or not the ad later loads.
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", ++count);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The first-load check does not test isVisibleToUser, so a hint of true or false starts the
     * first page once the layout exists and nothing has loaded yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.e("tag","name is: "+getClass().getSimpleName() + " and isVisibleToUser iis: "+isVisibleToUser);

        // layoutView is set only once the view is built. Before that the call is skipped, and
        // isFirstLoadData stays true, so initView can load instead.
        if(isFirstLoadData && layoutView != null){
            isFirstLoadData = false;
            queryArticle(false);
        }

    }

}

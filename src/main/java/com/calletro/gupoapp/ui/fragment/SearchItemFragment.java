/*
 * Shows the results of a keyword search as one RecyclerView list whose rows belong to many
 * unrelated bean classes, each drawn by the SlimAdapter injector registered for its class. A
 * newInstance factory stores the search tag, the keyword and an eager-load flag in the arguments,
 * and initView reads them, wires the list and its load-more footer, and may issue the first
 * request. queryArticle calls BaseCom.searchByType for the current page, turns the server's result
 * groups into row beans through combineData, appends them to allList and hands that list to the
 * adapter again. A TAG_NOTIFY_SEARCH event on the EventBus clears the list and restarts paging
 * with a new keyword, while the "more" rows of the combined view post TAG_NOTIFY_SWITCH carrying
 * their group's type. The ad helpers splice ad views into the same allList, with fetchAd choosing
 * between two ad sources.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.BookInfoReturn;
import com.calletro.gupoapp.entity.BookListResp;
import com.calletro.gupoapp.entity.CircleListRes;
import com.calletro.gupoapp.entity.ContactsReturn;
import com.calletro.gupoapp.entity.CourseListReturn;
import com.calletro.gupoapp.entity.HomeArticleBean;
import com.calletro.gupoapp.entity.NewThingsListRes;
import com.calletro.gupoapp.entity.OpenEyeInfoReturn;
import com.calletro.gupoapp.entity.OpenEyeReturn;
import com.calletro.gupoapp.entity.ResourceGetChannelRes;
import com.calletro.gupoapp.entity.ResourceGetProductRes;
import com.calletro.gupoapp.entity.SearchResultListReturn;
import com.calletro.gupoapp.entity.WendaBean;
import com.calletro.gupoapp.entity.event.EventMsg;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.FeedbackActivity;
import com.calletro.gupoapp.ui.GalleryActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.ActivityOpenUtils;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideDisplayer;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.calletro.gupoapp.utils.SaveAndReadObj;
import com.eltator.ivwen.storage.StoreManager;
import com.lwkandroid.widget.ngv.DefaultNgvAdapter;
import com.lwkandroid.widget.ngv.NgvChildImageView;
import com.lwkandroid.widget.ngv.NineGridView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 列表界面
 */
public class SearchItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Backing rows for the adapter, of mixed types: result beans, String headings, Integer "more"
     * markers and ad views. queryArticle appends to it, the ad callbacks insert into it and
     * onRefreshEvent clears it, and after each of these changes the adapter is given this same
     * list instance again or notified, so the list and the adapter stay in step.
     */
    private List<Object> allList = new ArrayList<>();
    private TextView tvSubmit;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Search type sent as the second argument of searchByType. 0 selects the combined view, in
     * which combineData adds group headings and "more" rows and load-more stays off; any other
     * value gives a flat list that can page.
     */
    private int tag = 0;
    /**
     * Current keyword. It is public and is replaced by onRefreshEvent; queryArticle captures it
     * for each request and drops any response whose captured keyword no longer matches this field.
     */
    public String searchName;
    private SlimAdapter slimAdapter;
    private RecyclerView rv;
    private LinearLayout empty_view;
    /**
     * Page number for the next request. It starts at 1, is advanced only after a response whose
     * result list is non-empty, and is reset to 1 by onRefreshEvent before a new search.
     */
    private int curPage = 1;
    private String title, webUrl, shareContent;
    /**
     * When true, initView issues the first request itself; otherwise the first load waits for a
     * TAG_NOTIFY_SEARCH event.
     */
    private boolean requestNow = false;
    /**
     * Gate for fetchAd. It is false until canLoadAdExcute finds a stored splash ad bean of type 1,
     * 2 or 3.
     */
    boolean canLoadAd = false;
    private boolean isFirstLoadData = true;

    /**
     * Builds the fragment with tag, keyword and eager-load flag in its arguments. initView copies
     * these arguments into the fields, so values written to the fields before initView runs are
     * replaced by the argument values.
     */
    public static SearchItemFragment newInstance(int tag, String searchName, boolean requestNow) {
        SearchItemFragment instance = new SearchItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putString("searchName", searchName);
        bundle.putBoolean("requestNow", requestNow);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Variant without a keyword; initView then sets searchName to an empty string until
     * onRefreshEvent supplies one.
     */
    public static SearchItemFragment newInstance(int tag, boolean requestNow) {
        SearchItemFragment instance = new SearchItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putBoolean("requestNow", requestNow);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_search_item_layout;
    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * Sets up the list and loading once the layout view exists. The order matters: tag, requestNow
     * and searchName are read first because queryArticle uses them, and slimAdapter is created and
     * bound before any request is sent, because the response handlers call slimAdapter.updateData.
     */
    @Override
    public void initView() {
        registerEvent();
        // getArguments() is dereferenced directly, so the fragment has to be created through one
        // of the two newInstance factories, both of which set arguments; a missing key falls back
        // to 0, false or an empty string.
        tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 0;
        requestNow = getArguments().containsKey("requestNow") ? getArguments().getBoolean("requestNow") : false;
        searchName = getArguments().containsKey("searchName") ? getArguments().getString("searchName") : "";

        // layoutView is the inflated getLayoutRes layout provided by BaseFragment; all views below
        // are looked up in it.
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);

        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // The change animation gets zero duration so rows rebound after updateData or
        // notifyDataSetChanged are swapped at once instead of cross-fading.
        rv.getItemAnimator().setChangeDuration(0);
        // Pull-to-refresh stays off and load-more starts off; queryArticle enables load-more only
        // after a first page with rows in a tab whose tag is not 0. With auto load-more on, the
        // footer request fires by itself once the list is scrolled to its end.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        // Binds allList, which is empty on a fresh instance, so the adapter already holds the
        // shared list when the first response arrives and later updates reuse the same instance.
        slimAdapter.updateData(allList);
        // Each load-more asks for curPage, which queryArticle advanced after the last non-empty
        // page. For load-more requests queryArticle calls finishLoadMore on success, on a stale
        // response and on error, so the footer spinner stops in each case.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });

        // Eager first load with isLoadMore false, the path that decides between the empty view and
        // the result rows and switches load-more on.
        if (requestNow) {
            queryArticle(false);
        }
        tvSubmit = layoutView.findViewById(R.id.tv_submit);
        // The submit button opens FeedbackActivity through ActivityUtils with the extra fromType
        // set to 1.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentUp = new Intent(getBaseActivity(), FeedbackActivity.class);
                intentUp.putExtra("fromType", 1);
                ActivityUtils.startActivity(intentUp);
            }
        });
    }

    @Override
    public void initListener() {
    }

    /**
     * Registers one injector per row class and attaches the adapter to rv. SlimAdapter chooses the
     * injector by the class of each item in allList, so every class that combineData or the ad
     * helpers put into the list needs a registration here. Two classes may share a layout, as the
     * two ad injectors and the two resource_find_item injectors do.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                //1、文章
                .register(R.layout.home_article_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(HomeArticleBean data, IViewInjector injector) {
                        // Article counts go through StrConvertUtils.packNumber before display, and
                        // the cover is loaded with a corner radius of 6.
                        injector.text(R.id.home_article_title_tv, data.getTitle());
                        injector.text(R.id.home_article_author_tv, data.getAuthorName());
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        // The target depends on isSelfDetail: 1 opens DetailWebViewActivity with
                        // the id, ITEM_TYPE 1 and the title; any other value opens
                        // ThemeWebViewActivity on linkUrl, and nothing opens when linkUrl is
                        // empty.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (data.getIsSelfDetail() == 1) {
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    // The domain extra takes the first value only when gupoFlag
                                    // equals "Y"; a null, empty or different flag gives the second
                                    // value.
                                    if (!TextUtils.isEmpty(data.getGupoFlag()) && TextUtils.equals(data.getGupoFlag(), "Y")) {
                                        intent.putExtra("domain", "gupowang");
                                    } else {
                                        intent.putExtra("domain", "meirisheji");
                                    }
                                    startActivity(intent);
                                } else {
                                    // TextUtils.isEmpty treats null and empty the same, so an
                                    // article without a link is inert on tap.
                                    if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                        Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                        intent.putExtra("WEB_VIEW_TITLE", "详情");
                                        intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                        startActivity(intent);
                                    }

                                }
                            }
                        });
                    }
                })
                //2、图书
                .register(R.layout.search_book_detail_item, new SlimInjector<BookListResp.BooksInfo>() {
                    @Override
                    public void onInject(BookListResp.BooksInfo data, IViewInjector injector) {
                        // Book rows fill cover, name, author and publisher through direct
                        // findViewById casts and show the price with a currency sign prepended, so
                        // a null price would appear as the text null after the sign.
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        ((TextView) injector.findViewById(R.id.home_article_title_tv1)).setText(data.getName());
                        ((TextView) injector.findViewById(R.id.book_author_tv)).setText(data.getAuthorName());
                        ((TextView) injector.findViewById(R.id.chubanshe_tv)).setText(data.getPublisher());
                        // Logs the price at error level under the tag "tag" each time a book row
                        // is bound.
                        Log.e("tag", "book price is: " + data.getPrice());
                        ((TextView) injector.findViewById(R.id.book_tip_tv)).setText("¥" + data.getPrice());
                        injector.clicked(R.id.book_item_root_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }).register(R.layout.courselist_item, new SlimInjector<CourseListReturn.CourseListItemBean>() {
                    // Course rows put the discounted actPrice in the main price view with the
                    // currency sign in a view of its own, show the list price with a prefix, and
                    // on tap open DetailWebViewActivity with ITEM_TYPE 4 through ActivityUtils.
                    @Override
                    public void onInject(CourseListReturn.CourseListItemBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        injector.text(R.id.book_price_tv, String.valueOf(data.getActPrice()));
                        injector.text(R.id.book_tip_tv, " ￥");
                        injector.text(R.id.book_origin_price_tv, "原价 ¥" + data.getPrice());
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCoverUrl(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 4);
                                intent.putExtra("WEB_VIEW_TITLE", data.getName());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                //3、问答
                .register(R.layout.wenda_list_item, new SlimInjector<WendaBean>() {
                    // Question rows reuse the article view ids for their counts, each packed by
                    // StrConvertUtils.packNumber, and show the author avatar as a circle; a tap
                    // opens DetailWebViewActivity with ITEM_TYPE 2.
                    @Override
                    public void onInject(WendaBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv, data.getTitle());
                        injector.text(R.id.home_article_author_tv, data.getAuthorName());
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavNum()));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getReplyNum()));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewNum()));
                        GlideUtils.displayCircle((ImageView) injector.findViewById(R.id.wenda_head_iv), data.getAutorAvatar());
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 2);
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    // Hosts a TTNativeExpressAd inside this row's container and renders it. A null
                    // ad view leaves the container untouched and no listener is set.
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        View adView = data.getExpressAdView();
                        if (adView != null) {
                            FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            // The container is emptied first because a recycled row can still hold
                            // the ad view of an earlier item.
                            viewGroup.removeAllViews();
                            // Android allows a View only one parent and addView throws
                            // IllegalStateException otherwise, so if the ad view is still attached
                            // elsewhere its old parent is cleared first.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(adView);
                            // The listener is set before render() so the render result reaches
                            // onRenderSuccess; of its four callbacks only the success one acts.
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
                                    // On success the container height becomes 142 dp converted to
                                    // pixels, whatever size the ad reports; the reported width and
                                    // height are only logged.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // render() runs after the view is in the container and the listener is
                            // in place.
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    // Same hosting for a NativeExpressADView, which is itself the view: the
                    // container is emptied, the ad is removed from any previous parent with
                    // removeView, added, then rendered. A null item leaves the container empty.
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            viewGroup.addView(data);
                            data.render();
                        }

                    }
                })
                .register(R.layout.search_type_name_tips, new SlimInjector<String>() {
                    // String items are group headings, added by combindDataInTypeTotal for every
                    // non-empty group and by the type 8 branch of combineData; the text is shown
                    // as given.
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        injector.text(R.id.home_book_tips_left_tv, data);
                    }
                })
                .register(R.layout.search_type_more_tips, new SlimInjector<Integer>() {
                    // Integer items are the "more" rows that combindDataInTypeTotal appends after
                    // non-empty groups of types 1 to 5, each holding that group's searchType.
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {
                        injector.clicked(R.id.search_more_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Posts the Integer under TAG_NOTIFY_SWITCH on the EventBus, for
                                // example 2 after the book group; onRefreshEvent in this fragment
                                // handles only TAG_NOTIFY_SEARCH.
                                EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_SWITCH", data));
                            }
                        });
                    }
                }).register(R.layout.boollist_video_item, new SlimInjector<BookInfoReturn.BookClassList>() {
                    // Video rows show name, createTime and cover. The tap builds a web URL from
                    // SFGlobal.env, the bookId and the row id, and opens it with
                    // ThemeWebViewActivity.jump, passing the name and cover along with false, -1
                    // and -1.
                    @Override
                    public void onInject(BookInfoReturn.BookClassList data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        injector.text(R.id.chubanshe_tv, data.getCreateTime());
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "http://" + SFGlobal.env + "m.studio.example/#/bookVideoDetail?id=" + data.getBookId() + "&videoId=" + data.getId();
                                ThemeWebViewActivity.jump(getActivity(), url, data.getName(), data.getCover(), false, -1, -1);
                            }
                        });
                    }
                })
                .register(R.layout.resource_find_item, new SlimInjector<ResourceGetProductRes.DataRow>() {
                    // Product rows show avatar, title, nickname and three label texts, with view,
                    // comment and favourite counts as plain numbers rather than packed ones.
                    @Override
                    public void onInject(ResourceGetProductRes.DataRow data, IViewInjector injector) {
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getAvatar(), 6);
                        injector.text(R.id.home_article_title_tv1, data.getTitle());
                        injector.text(R.id.book_tip_tv, data.getNickname());
                        injector.text(R.id.resource_item_type_tv, data.getTypeName());
                        injector.text(R.id.resource_item_paytype_tv, data.getPaymentName());
                        injector.text(R.id.resource_item_jiesuantype_tv, data.getSettleName());

                        TextView viewTextView = injector.findViewById(R.id.resource_find_viewcount_tip_tv);
                        int collectCount = data.getFavCount();
                        int viewCount = data.getViewCount();
                        int commentCount = data.getCommentNum();
                        viewTextView.setText(String.valueOf(viewCount));
                        injector.text(R.id.resource_find_commentcount_tip_tv, String.valueOf(commentCount));
                        injector.text(R.id.resource_find_favcount_tip_tv, String.valueOf(collectCount));

                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                // ITEM_TYPE is 10 when productType is 2 and 9 for any other value,
                                // and the description travels as ITEM_CONTENT.
                                intent.putExtra("ITEM_TYPE", data.getProductType() == 2 ? 10 : 9);
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                intent.putExtra("ITEM_CONTENT", data.getDesc());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                }).register(R.layout.resource_find_item, new SlimInjector<ResourceGetChannelRes.ChannelBean>() {
                    // Channel rows share resource_find_item with product rows: the description
                    // fills the title, the name fills the nickname slot and the three label views
                    // are hidden; a tap opens DetailWebViewActivity with ITEM_TYPE 11 and the
                    // description as ITEM_CONTENT.
                    @Override
                    public void onInject(ResourceGetChannelRes.ChannelBean data, IViewInjector injector) {
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getIcon(), 6);
                        injector.text(R.id.home_article_title_tv1, data.getDescript());
                        injector.text(R.id.book_tip_tv, data.getName());
                        injector.gone(R.id.resource_item_type_tv);
                        injector.gone(R.id.resource_item_paytype_tv);
                        injector.gone(R.id.resource_item_jiesuantype_tv);

                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 11);
                                intent.putExtra("WEB_VIEW_TITLE", data.getName());
                                intent.putExtra("ITEM_CONTENT", data.getDescript());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                }).register(R.layout.openeye_item, new SlimInjector<OpenEyeReturn.OpenEyeBean>() {
                    // Rows of this class come from both type 5 and type 8 groups. They show the
                    // cover with corner radius 0 and the title, hide the share block, and on tap
                    // call openEyeInfo with the row's id and detail URL.
                    @Override
                    public void onInject(OpenEyeReturn.OpenEyeBean data, IViewInjector injector) {
                        // The image's layout params are read and set back unchanged;
                        // setLayoutParams makes the view request a new layout pass.
                        ViewGroup.LayoutParams layoutParams = injector.findViewById(R.id.open_eye_iv).getLayoutParams();
                        if (layoutParams != null) {
                            injector.findViewById(R.id.open_eye_iv).setLayoutParams(layoutParams);
                        }
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.open_eye_iv), data.getCover(), 0);
                        injector.findViewById(R.id.home_article_root_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openEyeInfo(data.getId(), data.getDetailUrl());
                            }
                        });
                        injector.gone(R.id.open_eye_share_layout);
                        injector.text(R.id.oepn_eye_title, data.getTitle());
                    }
                })
                .register(R.layout.resource_contact_item, new SlimInjector<ContactsReturn.ContactDataItem>() {
                    // Contact rows load one fixed avatar URL for every contact rather than a
                    // per-contact image, then fill name, company with position, province with
                    // city, source text and three plain counts.
                    @Override
                    public void onInject(ContactsReturn.ContactDataItem data, IViewInjector injector) {
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), "http://s1.portal.example/v2/2017/01/22/user-avatar.jpg", 6);
                        //1:姓名
                        String userName = "";
                        // user_name is shown when present; when it is null or empty the nickname
                        // is used.
                        if (TextUtils.isEmpty(data.getUser_name())) {
                            userName = data.getNickname();
                        } else {
                            userName = data.getUser_name();
                        }
                        injector.text(R.id.resource_contact_username_tv, userName);
                        //2:公司名称
                        String companyName = "";
                        // The company name is preferred; the brand name stands in when it is null
                        // or empty, and the position follows after one space.
                        if (!TextUtils.isEmpty(data.getCompany_name())) {
                            companyName = data.getCompany_name();
                        } else {
                            companyName = data.getBrand_name();
                        }
                        injector.text(R.id.contact_company_tv, companyName + " " + data.getPosition());

                        //3:地址
                        injector.text(R.id.contact_address_tv, data.getProvince_name() + " " + data.getCity_name());

                        //4:描述
                        injector.text(R.id.home_article_title_tv1, data.getProvide_source());
                        injector.text(R.id.resource_find_viewcount_tip_tv, String.valueOf(data.getViewCount()));
                        injector.text(R.id.resource_find_commentcount_tip_tv, String.valueOf(data.getCommentNum()));
                        injector.text(R.id.resource_find_favcount_tip_tv, String.valueOf(data.getCollectNum()));
                        // A tap opens DetailWebViewActivity with ITEM_TYPE 12 and the source text
                        // as title.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 12);
                                intent.putExtra("WEB_VIEW_TITLE", data.getProvide_source());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.circle_more_list_item, new SlimInjector<CircleListRes.CircleBean>() {
                    // Circle rows show name and joined count and hide the circle-tag view that
                    // this layout also carries.
                    @Override
                    public void onInject(CircleListRes.CircleBean data, IViewInjector injector) {
                        ImageView mContentImg = injector.findViewById(R.id.home_article_iv);
                        TextView mTitleTv = injector.findViewById(R.id.home_article_title_tv);
                        String name = data.getName();
                        mTitleTv.setText(name);
                        // A name equal to this literal marks an entry whose image comes from a
                        // drawable id; every other name loads imageUrl with Glide.
                        if (!TextUtils.isEmpty(name) && TextUtils.equals("发现更多", name)) {
                            mContentImg.setImageResource(data.getImageResId());
                        } else {
                            GlideUtils.display(mContentImg, data.getImageUrl());
                        }
                        // personNum goes through Integer.valueOf, then packNumber, then gets a
                        // fixed suffix.
                        injector.text(R.id.home_article_author_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getPersonNum())) + "人参加");
                        injector.clicked(R.id.circle_more_item_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tap builds a circle-detail URL from SFGlobal.env and the id
                                // with sysType=4, and passes it as ITEM_URL with ITEM_TYPE 14 and
                                // an empty title.
                                String url = "https://" + SFGlobal.env + "m.portal.example/#/circleDetail?id=" + data.getId() +
                                        "&sysType=4";
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 14);
                                intent.putExtra("ITEM_URL", url);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                startActivity(intent);
                            }
                        });
                        injector.gone(R.id.things_belong_circle_tv);
                    }
                })
                .register(R.layout.circle_newthings_item, new SlimInjector<NewThingsListRes.NewThingsBean>() {
                    // Binds content, publisher, counts, avatar, an optional circle tag, VIP and
                    // pinned badges, an image grid and two tap targets. Each optional view is
                    // shown or hidden on every bind and the avatar listener is set or cleared,
                    // because RecyclerView rebinds recycled views and state from an earlier item
                    // would otherwise stay visible or clickable.
                    @Override
                    public void onInject(NewThingsListRes.NewThingsBean data, IViewInjector injector) {
                        TextView contentTextView = injector.findViewById(R.id.thingscontent_tv);
                        //新鲜事描述
                        String contentStr = data.getNewThingsContent();
                        // The content is HTML and is parsed with Html.fromHtml, so its tags turn
                        // into styling instead of appearing as text.
                        contentTextView.setText(Html.fromHtml(contentStr));
                        //发布者姓名
                        injector.text(R.id.home_article_title_tv, data.getPublisherName());
                        //发布者公司
                        String company = data.getPublisherCompany();
                        injector.text(R.id.home_article_author_tv, company);
                        //收藏数
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getCollectNum())));
                        //评论数
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getCommentNum())));
                        //浏览量
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getViewNum())));
                        //头像Url
                        ImageView contentAvatar = injector.findViewById(R.id.home_article_iv);
                        GlideUtils.displayHasConers(contentAvatar, data.getPublisherUrl(), 6);

                        // The link block is hidden for every row of this list.
                        injector.findViewById(R.id.circle_item_link_ll).setVisibility(View.GONE);
                        // Only the first circle is shown, as a "#" tag that opens that circle's
                        // detail page with ITEM_TYPE 14 and sysType=4; with a null or empty circle
                        // list the tag is hidden.
                        List<NewThingsListRes.CircleTemp> circles = data.getCircles();
                        if (circles != null && !circles.isEmpty()) {
                            NewThingsListRes.CircleTemp circleTemp = circles.get(0);
                            injector.visible(R.id.things_belong_circle_tv);
                            injector.text(R.id.things_belong_circle_tv, "#" + circleTemp.getCircleName());
                            injector.clicked(R.id.things_belong_circle_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = "https://" + SFGlobal.env + "m.portal.example/#/circleDetail?id=" + circleTemp.getCircleId() +
                                            "&sysType=4";
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", circleTemp.getCircleId());
                                    intent.putExtra("ITEM_TYPE", 14);
                                    intent.putExtra("ITEM_URL", url);
                                    intent.putExtra("WEB_VIEW_TITLE", "");
                                    startActivity(intent);
                                }
                            });
                        } else {
                            injector.gone(R.id.things_belong_circle_tv);
                        }

                        //vip标识
                        if (data.getSourceVip() == 1 || data.getVip() == 1) {
                            // vip == 1 takes precedence and shows the big icon with a web-page
                            // tap; only when vip is not 1 does sourceVip == 1 show the small icon
                            // with a native-page tap.
                            injector.visible(R.id.resource_vip_item_top_tv);
                            if (data.getVip() == 1) {
                                injector.image(R.id.resource_vip_item_top_tv, R.drawable.member_big_vip_icon);
                                injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // SFGlobal.bIsDebug selects between two query values of
                                        // the same web URL opened through
                                        // ThemeWebViewActivity.jump.
                                        if (!SFGlobal.bIsDebug) {
                                            String childUrl = "http://" + SFGlobal.env + "m.portal.example/#/vip?p=66";
                                            ThemeWebViewActivity.jump(getBaseActivity(), childUrl);
                                        } else {
                                            String childUrl = "http://" + SFGlobal.env + "m.portal.example/#/vip?p=57";
                                            ThemeWebViewActivity.jump(getBaseActivity(), childUrl);
                                        }

                                    }
                                });
                            } else if (data.getSourceVip() == 1) {
                                // The small icon opens a native route through
                                // ActivityOpenUtils.openDefineDetailPage instead of a web page.
                                injector.image(R.id.resource_vip_item_top_tv, R.drawable.member_small_vip_icon);
                                injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String nativeUrl = "";
                                        // Debug and release builds open the same native route and
                                        // differ only in the id parameter.
                                        if (!SFGlobal.bIsDebug) {
                                            String nativeUrlPro = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";
                                            nativeUrl = nativeUrlPro;
                                        } else {
                                            String nativeUrlDev = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                            nativeUrl = nativeUrlDev;
                                        }
                                        ActivityOpenUtils.openDefineDetailPage(getActivity(), nativeUrl);
                                    }
                                });
                            }
                        } else {
                            injector.gone(R.id.resource_vip_item_top_tv);
                        }
                        //置顶标识
                        if (data.getSort() != 0) {
                            // A non-zero sort marks a pinned item: the badge is shown, and both
                            // the badge and the avatar open the same native route as the small VIP
                            // icon, again with the id chosen by bIsDebug.
                            injector.visible(R.id.resource_item_top_tv);
                            contentAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String nativeUrl = "";
                                    if (!SFGlobal.bIsDebug) {
                                        String nativeUrlPro = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";
                                        nativeUrl = nativeUrlPro;
                                    } else {
                                        String nativeUrlDev = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                        nativeUrl = nativeUrlDev;
                                    }
                                    ActivityOpenUtils.openDefineDetailPage(getActivity(), nativeUrl);
                                }
                            });
                            injector.clicked(R.id.resource_item_top_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String nativeUrl = "";
                                    if (!SFGlobal.bIsDebug) {
                                        String nativeUrlPro = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";
                                        nativeUrl = nativeUrlPro;
                                    } else {
                                        String nativeUrlDev = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                        nativeUrl = nativeUrlDev;
                                    }
                                    ActivityOpenUtils.openDefineDetailPage(getActivity(), nativeUrl);
                                }
                            });
                        } else {
                            injector.gone(R.id.resource_item_top_tv);
                            // Clearing the avatar listener keeps a recycled view from a pinned
                            // item from opening that route for an item that is not pinned.
                            contentAvatar.setOnClickListener(null);
                        }

                        //图片
                        NineGridView gridView = injector.findViewById(R.id.ninegridview);
                        // The grid is shown and configured only for a non-null, non-empty picture
                        // list; otherwise it is hidden and left as it was.
                        List<String> images = data.getPicUrls();
                        if (images != null && !images.isEmpty()) {
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            gridView.setVisibility(View.GONE);
                        }
                        if (images != null && !images.isEmpty()) {
                            // Sets the divider sizes, turns off editing, allows four children per
                            // row and fixes the single-image size; the adapter is created with 9
                            // and loads images through GlideDisplayer.
                            gridView.setDividerLineSize(1, 10);
                            // 设置是否可编辑
                            gridView.setEnableEditMode(false);
                            // 设置水平Child的数目
                            gridView.setHorizontalChildCount(4);
                            gridView.setSingleImageSize(1, 60, 60);

                            // A new adapter is built on every bind, so image clicks always refer
                            // to this item's picture list.
                            DefaultNgvAdapter<String> adapter = new DefaultNgvAdapter<>(9, new GlideDisplayer());
                            adapter.setOnChildClickListener(new DefaultNgvAdapter.OnChildClickedListener<String>() {
                                @Override
                                public void onContentImageClicked(int position, String item, NgvChildImageView imageView) {
                                    // Tapping an image previews only that image: one-entry image
                                    // and empty-description arrays are written to MMKV under the
                                    // preview keys that openEyeInfo also uses, then
                                    // GalleryActivity starts at index 0 with onlyShowImg. A null
                                    // or empty URL opens nothing.
                                    if (!TextUtils.isEmpty(item)) {
                                        JSONArray jsonArray = new JSONArray();
                                        JSONArray jsonArrayDesc = new JSONArray();
                                        JSONObject object = new JSONObject();
                                        object.put("img_url", item);
                                        jsonArray.add(object);
                                        JSONObject objectDesc = new JSONObject();
                                        objectDesc.put("desc", "");
                                        objectDesc.put("title", "");
                                        jsonArrayDesc.add(objectDesc);
                                        StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", jsonArray.toJSONString());
                                        StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", jsonArrayDesc.toJSONString());
                                        Intent intent = new Intent(getBaseActivity(), GalleryActivity.class);
                                        intent.putExtra("index", 0);
                                        intent.putExtra("onlyShowImg", true);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onImageDeleted(int position, String item) {
                                }

                                @Override
                                public void onPlusImageClicked(ImageView imageView, int maxImageCount) {

                                }

                            });
                            // setAdapter comes before setDataList so the list is handed to the
                            // adapter the grid already uses.
                            gridView.setAdapter(adapter);
                            adapter.setDataList(images);
                        }

                        // The content text and the whole row open the same circle-news detail
                        // page, built from SFGlobal.env and the item id with sysType=4, with
                        // ITEM_TYPE 13 and an empty title.
                        contentTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "https://" + SFGlobal.env + "m.portal.example/#/circleNewsDetail?id=" + data.getId() + "&sysType=4";
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 13);
                                intent.putExtra("ITEM_URL", url);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            }
                        });
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "https://" + SFGlobal.env + "m.portal.example/#/circleNewsDetail?id=" + data.getId() + "&sysType=4";
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 13);
                                intent.putExtra("ITEM_URL", url);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                .attachTo(rv);


    }

    /**
     * Fetches the image set of one item with the user's session key and opens GalleryActivity on
     * it. The image URLs and their description and title pairs are stored in MMKV as two parallel
     * JSON arrays before the activity starts, entry i of one matching entry i of the other; the
     * item id and detailUrl are written onto the response data, which fastjson serializes into the
     * detailinfo extra.
     */
    private void openEyeInfo(int id, String detailUrl) {
        BaseCom.openEyeInfo(id, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any request failure shows a short toast and opens nothing.
                ToastUtils.showShort("网络异常，请稍后重试");
            }

            @Override
            public void onNext(OpenEyeInfoReturn oeir) {
                // The whole response is logged as Gson JSON before it is checked.
                Logger.v("call_http_success:" + new Gson().toJson(oeir));

                // Nothing opens when the response is null or carries an empty image list.
                if (oeir != null && !oeir.getData().getEyeImgInfos().isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    JSONArray jsonArrayDesc = new JSONArray();
                    // For three images this yields two three-element arrays, the first holding
                    // img_url entries and the second desc and title entries.
                    for (int i = 0; i < oeir.getData().getEyeImgInfos().size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("img_url", oeir.getData().getEyeImgInfos().get(i).getCover());
                        jsonArray.add(object);
                        JSONObject objectDesc = new JSONObject();
                        objectDesc.put("desc", oeir.getData().getEyeImgInfos().get(i).getDescription());
                        objectDesc.put("title", oeir.getData().getEyeImgInfos().get(i).getTitle());
                        jsonArrayDesc.add(objectDesc);
                    }
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", jsonArray.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", jsonArrayDesc.toJSONString());
                    Intent intent = new Intent(getBaseActivity(), GalleryActivity.class);
                    intent.putExtra("index", 0);
                    // The id and detailUrl come from the tapped row, not from the response, and
                    // are stored on the data before it is serialized.
                    oeir.getData().setEyeItemId(id);
                    oeir.getData().setDetailUrl(detailUrl);
                    intent.putExtra("detailinfo", JSON.toJSONString(oeir.getData()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the combined view for tag 0. For each result group it adds a String heading, then one
     * bean per entry converted to the class whose injector draws it, and for types 1 to 5 a
     * closing Integer holding the type. Groups with an empty data list add nothing, and types
     * without a branch (6, 12 and any above 15) are skipped. Example: 2 articles and 0 books give
     * a heading, two HomeArticleBean rows and the Integer 1.
     */
    private void combindDataInTypeTotal(List<SearchResultListReturn.SearchResultItemBean> resultItemBeans, List<Object> finalList) {
        for (int i = 0; i < resultItemBeans.size(); i++) {
            SearchResultListReturn.SearchResultItemBean resultItemBean = resultItemBeans.get(i);
            int searchType = resultItemBean.getSearchType();
            // Article entries become HomeArticleBean with id, texts, counts, cover, link,
            // isSelfDetail and gupoFlag, the two flags the article click reads.
            if (1 == searchType) {
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    //标题
                    finalList.add("文章");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        HomeArticleBean homeArticleBean = new HomeArticleBean();
                        homeArticleBean.setId(dataItemBean.getId());
                        homeArticleBean.setAuthorName(dataItemBean.getAuthorName());
                        homeArticleBean.setTitle(dataItemBean.getTitle());
                        homeArticleBean.setFavCount(dataItemBean.getFavCount());
                        homeArticleBean.setCommentCount(dataItemBean.getCommentCount());
                        homeArticleBean.setViewCount(dataItemBean.getViewCount());
                        homeArticleBean.setCover(dataItemBean.getCover());
                        homeArticleBean.setLinkUrl(dataItemBean.getLinkUrl());
                        homeArticleBean.setIsSelfDetail(dataItemBean.getIsSelfDetail());
                        homeArticleBean.setGupoFlag(dataItemBean.getGupoFlag());
                        // After the loop the Integer 1 is added, which draws as the "more" row for
                        // this group and posts 1 when tapped.
                        finalList.add(homeArticleBean);
                    }
                    //添加更多提示
                    finalList.add(1);
                }
            } else if (2 == searchType) {
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("图书");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        // Book entries become BooksInfo with id, author, publisher, cover and
                        // price, and the price is logged before it is copied.
                        BookListResp.BooksInfo booksInfo = new BookListResp.BooksInfo();
                        booksInfo.setId(dataItemBean.getId());
                        booksInfo.setAuthorName(dataItemBean.getAuthorName());
                        booksInfo.setPublisher(dataItemBean.getPublisher());
                        booksInfo.setCover(dataItemBean.getCover());
                        Log.e("tag", "type = 2 book price is: " + dataItemBean.getPrice());
                        booksInfo.setPrice(dataItemBean.getPrice());
                        finalList.add(booksInfo);
                    }
                    //添加更多提示
                    finalList.add(2);
                }
            } else if (3 == searchType) {
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("课程");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        // Course entries copy both price and actPrice, which the course row shows
                        // side by side.
                        CourseListReturn.CourseListItemBean courseItem = new CourseListReturn.CourseListItemBean();
                        courseItem.setId(dataItemBean.getId());
                        courseItem.setName(dataItemBean.getName());
                        courseItem.setCoverUrl(dataItemBean.getCoverUrl());
                        courseItem.setPrice(dataItemBean.getPrice());
                        courseItem.setActPrice(dataItemBean.getActPrice());
                        finalList.add(courseItem);
                    }
                    //添加更多提示
                    finalList.add(3);
                }
            } else if (4 == searchType) {
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("社区");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        // Question entries copy the author avatar, content and the three counts
                        // the question row shows.
                        WendaBean wendaBean = new WendaBean();
                        wendaBean.setId(dataItemBean.getId());
                        wendaBean.setTitle(dataItemBean.getTitle());
                        wendaBean.setAuthorName(dataItemBean.getAuthorName());
                        wendaBean.setAutorAvatar(dataItemBean.getAutorAvatar());
                        wendaBean.setContent(dataItemBean.getContent());
                        wendaBean.setReplyNum(dataItemBean.getReplyNum());
                        wendaBean.setFavNum(dataItemBean.getFavNum());
                        wendaBean.setViewNum(dataItemBean.getViewNum());
                        finalList.add(wendaBean);
                    }
                    //添加更多提示
                    finalList.add(4);
                }
            } else if (5 == searchType) {
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("广告素材");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        // Type 5 entries become OpenEyeBean, so they use the openeye_item layout
                        // and its openEyeInfo tap.
                        OpenEyeReturn.OpenEyeBean openEyeBean = new OpenEyeReturn.OpenEyeBean();
                        openEyeBean.setId(dataItemBean.getId());
                        openEyeBean.setTitle(dataItemBean.getTitle());
                        openEyeBean.setDescripition(dataItemBean.getDescripition());
                        openEyeBean.setDetailUrl(dataItemBean.getDetailUrl());
                        openEyeBean.setCover(dataItemBean.getCover());
                        finalList.add(openEyeBean);
                    }
                    //添加更多提示
                    finalList.add(5);
                }
            } else if (7 == searchType) {
                // Type 7 groups get a heading but no "more" row; none of the types handled after
                // it add one either.
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("视频");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        BookInfoReturn.BookClassList bcl = new BookInfoReturn.BookClassList();
                        bcl.setId(dataItemBean.getId());
                        bcl.setClassType(dataItemBean.getClassType());
                        bcl.setCreateTime(dataItemBean.getCreateTime());
                        bcl.setVideoUrl(dataItemBean.getVideoUrl());
                        bcl.setCover(dataItemBean.getCover());
                        bcl.setName(dataItemBean.getName());
                        bcl.setBookId(dataItemBean.getBookId());
                        finalList.add(bcl);
                    }
                }
            } else if (8 == searchType) {
                // Type 8 also becomes OpenEyeBean, so it shares the layout and click of type 5.
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("资源对接");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        OpenEyeReturn.OpenEyeBean openEyeBean = new OpenEyeReturn.OpenEyeBean();
                        openEyeBean.setId(dataItemBean.getId());
                        openEyeBean.setCover(dataItemBean.getCover());
                        openEyeBean.setTitle(dataItemBean.getTitle());
                        openEyeBean.setDescripition(dataItemBean.getDescripition());
                        openEyeBean.setDetailUrl(dataItemBean.getDetailUrl());
                        finalList.add(openEyeBean);
                    }
                }
            } else if (10 == searchType || 9 == searchType) {
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    // Types 9 and 10 share one bean class and differ only in the heading text.
                    if (searchType == 10) {
                        //标题
                        finalList.add("求渠道");
                    } else if (searchType == 9) {
                        finalList.add("找人发布");
                    }
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        ResourceGetProductRes.DataRow product = new ResourceGetProductRes.DataRow();
                        product.setId(dataItemBean.getId());
                        product.setNickname(dataItemBean.getNickname());
                        product.setTitle(dataItemBean.getTitle());
                        product.setDesc(dataItemBean.getDesc());
                        product.setPaymentName(dataItemBean.getPaymentName());
                        product.setSettleName(dataItemBean.getSettleName());
                        product.setTypeName(dataItemBean.getTypeName());
                        product.setAvatar(dataItemBean.getAvatar());
                        finalList.add(product);
                    }
                }
            } else if (11 == searchType) {
                // Type 11 entries become ChannelBean with icon, id, description and name.
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("渠道展示");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        ResourceGetChannelRes.ChannelBean product = new ResourceGetChannelRes.ChannelBean();
                        product.setIcon(dataItemBean.getIcon());
                        product.setId(dataItemBean.getId());
                        product.setDescript(dataItemBean.getDescript());
                        product.setName(dataItemBean.getName());
                        finalList.add(product);
                    }
                }
            } else if (13 == searchType) {
                // Contact fields are copied from camelCase getters into the underscore-named
                // setters of ContactDataItem.
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("人脉");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        ContactsReturn.ContactDataItem dataItem = new ContactsReturn.ContactDataItem();
                        dataItem.setNickname(dataItemBean.getNickname());
                        dataItem.setCompany_name(dataItemBean.getCompanyName());
                        dataItem.setBrand_name(dataItemBean.getBrandName());
                        dataItem.setProvide_source(dataItemBean.getProvideSource());
                        dataItem.setProvince_name(dataItemBean.getProvinceName());
                        dataItem.setCity_name(dataItemBean.getCityName());
                        dataItem.setViewCount(dataItemBean.getViewCount());
                        dataItem.setCollectNum(dataItemBean.getCollectNum());
                        dataItem.setCommentNum(dataItemBean.getCommentNum());
                        dataItem.setUser_name(dataItemBean.getUserName());
                        dataItem.setPosition(dataItemBean.getPosition());
                        dataItem.setId(dataItemBean.getId());
                        finalList.add(dataItem);
                    }
                }
            } else if (14 == searchType) {
                // Type 14 entries become CircleBean; personNum is copied as given and parsed only
                // when the row is bound.
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("圈子");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        CircleListRes.CircleBean circleBean = new CircleListRes.CircleBean();
                        circleBean.setId(dataItemBean.getId());
                        circleBean.setName(dataItemBean.getName());
                        circleBean.setContent(dataItemBean.getContent());
                        circleBean.setImageUrl(dataItemBean.getImageUrl());
                        circleBean.setPersonNum(dataItemBean.getPersonNum());
                        circleBean.setLabel(dataItemBean.getLabel());
                        circleBean.setSort(dataItemBean.getSort());
                        finalList.add(circleBean);
                    }
                }
            } else if (15 == searchType) {
                // Type 15 copies everything the new-things injector reads, including sort, both
                // VIP flags and the picture URLs.
                List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                if (!dataItemBeans.isEmpty()) {
                    finalList.add("新鲜事");
                    for (int j = 0; j < dataItemBeans.size(); j++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                        NewThingsListRes.NewThingsBean newThingsBean = new NewThingsListRes.NewThingsBean();
                        newThingsBean.setId(dataItemBean.getId());
                        newThingsBean.setSort(dataItemBean.getSort());
                        newThingsBean.setVip(dataItemBean.getVip());
                        newThingsBean.setSourceVip(dataItemBean.getSourceVip());
                        newThingsBean.setNewThingsContent(dataItemBean.getNewThingsContent());
                        newThingsBean.setPublisherId(dataItemBean.getPublisherId());
                        newThingsBean.setPublisherName(dataItemBean.getPublisherName());
                        newThingsBean.setPublisherBrand(dataItemBean.getPublisherBrand());
                        newThingsBean.setPublisherCompany(dataItemBean.getPublisherCompany());
                        newThingsBean.setPublisherPhone(dataItemBean.getPublisherPhone());
                        newThingsBean.setPublisherUrl(dataItemBean.getPublisherUrl());
                        newThingsBean.setPicUrls(dataItemBean.getPicUrls());
                        newThingsBean.setViewNum(dataItemBean.getViewNum());
                        newThingsBean.setCollectNum(dataItemBean.getCollectNum());
                        newThingsBean.setCommentNum(dataItemBean.getCommentNum());
                        finalList.add(newThingsBean);
                    }
                }
            }
        }
    }

    /**
     * Chooses the shape of the rows by tag: 0 builds the grouped view through
     * combindDataInTypeTotal; any other tag builds a flat list with the same per-type conversions
     * and no "more" rows. In the flat list only type 8 still gets a heading, and type 7 has no
     * branch here.
     */
    private void combineData(List<SearchResultListReturn.SearchResultItemBean> resultItemBeans, List<Object> finalList) {
        if (tag == 0) {
            combindDataInTypeTotal(resultItemBeans, finalList);
        } else {
            // Each group's entries are appended in server order, group after group, so a tab that
            // receives several groups shows them one after another.
            for (int i = 0; i < resultItemBeans.size(); i++) {
                SearchResultListReturn.SearchResultItemBean resultItemBean = resultItemBeans.get(i);
                int searchType = resultItemBean.getSearchType();
                if (1 == searchType) {
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {

                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            HomeArticleBean homeArticleBean = new HomeArticleBean();
                            homeArticleBean.setId(dataItemBean.getId());
                            homeArticleBean.setAuthorName(dataItemBean.getAuthorName());
                            homeArticleBean.setTitle(dataItemBean.getTitle());
                            homeArticleBean.setFavCount(dataItemBean.getFavCount());
                            homeArticleBean.setCommentCount(dataItemBean.getCommentCount());
                            homeArticleBean.setViewCount(dataItemBean.getViewCount());
                            homeArticleBean.setCover(dataItemBean.getCover());
                            homeArticleBean.setLinkUrl(dataItemBean.getLinkUrl());
                            homeArticleBean.setIsSelfDetail(dataItemBean.getIsSelfDetail());
                            homeArticleBean.setGupoFlag(dataItemBean.getGupoFlag());
                            finalList.add(homeArticleBean);
                        }
                    }
                } else if (2 == searchType) {
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            BookListResp.BooksInfo booksInfo = new BookListResp.BooksInfo();
                            booksInfo.setId(dataItemBean.getId());
                            booksInfo.setAuthorName(dataItemBean.getAuthorName());
                            booksInfo.setPublisher(dataItemBean.getPublisher());
                            booksInfo.setCover(dataItemBean.getCover());
                            Log.e("tag", "type = 2 book price is: " + dataItemBean.getPrice());
                            booksInfo.setPrice(dataItemBean.getPrice());
                            finalList.add(booksInfo);
                        }
                    }
                } else if (3 == searchType) {
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            CourseListReturn.CourseListItemBean courseItem = new CourseListReturn.CourseListItemBean();
                            courseItem.setId(dataItemBean.getId());
                            courseItem.setName(dataItemBean.getName());
                            courseItem.setCoverUrl(dataItemBean.getCoverUrl());
                            courseItem.setPrice(dataItemBean.getPrice());
                            courseItem.setActPrice(dataItemBean.getActPrice());
                            finalList.add(courseItem);
                        }
                    }
                } else if (4 == searchType) {
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            WendaBean wendaBean = new WendaBean();
                            wendaBean.setId(dataItemBean.getId());
                            wendaBean.setTitle(dataItemBean.getTitle());
                            wendaBean.setAuthorName(dataItemBean.getAuthorName());
                            wendaBean.setAutorAvatar(dataItemBean.getAutorAvatar());
                            wendaBean.setContent(dataItemBean.getContent());
                            wendaBean.setReplyNum(dataItemBean.getReplyNum());
                            wendaBean.setFavNum(dataItemBean.getFavNum());
                            wendaBean.setViewNum(dataItemBean.getViewNum());
                            finalList.add(wendaBean);
                        }
                    }
                } else if (5 == searchType) {
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            OpenEyeReturn.OpenEyeBean openEyeBean = new OpenEyeReturn.OpenEyeBean();
                            openEyeBean.setId(dataItemBean.getId());
                            openEyeBean.setTitle(dataItemBean.getTitle());
                            openEyeBean.setDescripition(dataItemBean.getDescripition());
                            openEyeBean.setDetailUrl(dataItemBean.getDetailUrl());
                            openEyeBean.setCover(dataItemBean.getCover());
                            finalList.add(openEyeBean);
                        }
                    }
                } else if (8 == searchType) {
                    // Type 8 is the one group that keeps its heading in the flat list, so each
                    // page of type 8 results starts with a heading row.
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        //标题
                        finalList.add("资源对接");
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            OpenEyeReturn.OpenEyeBean openEyeBean = new OpenEyeReturn.OpenEyeBean();
                            openEyeBean.setId(dataItemBean.getId());
                            openEyeBean.setCover(dataItemBean.getCover());
                            openEyeBean.setTitle(dataItemBean.getTitle());
                            openEyeBean.setDescripition(dataItemBean.getDescripition());
                            openEyeBean.setDetailUrl(dataItemBean.getDetailUrl());
                            finalList.add(openEyeBean);
                        }
                    }
                } else if (10 == searchType || 9 == searchType) {
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            ResourceGetProductRes.DataRow product = new ResourceGetProductRes.DataRow();
                            product.setId(dataItemBean.getId());
                            product.setNickname(dataItemBean.getNickname());
                            product.setTitle(dataItemBean.getTitle());
                            product.setDesc(dataItemBean.getDesc());
                            product.setPaymentName(dataItemBean.getPaymentName());
                            product.setSettleName(dataItemBean.getSettleName());
                            product.setTypeName(dataItemBean.getTypeName());
                            product.setAvatar(dataItemBean.getAvatar());
                            finalList.add(product);
                        }
                    }
                } else if (11 == searchType) {
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            ResourceGetChannelRes.ChannelBean product = new ResourceGetChannelRes.ChannelBean();
                            product.setIcon(dataItemBean.getIcon());
                            product.setId(dataItemBean.getId());
                            product.setDescript(dataItemBean.getDescript());
                            product.setName(dataItemBean.getName());
                            finalList.add(product);
                        }
                    }
                } else if (13 == searchType) {//人脉
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            ContactsReturn.ContactDataItem dataItem = new ContactsReturn.ContactDataItem();
                            dataItem.setNickname(dataItemBean.getNickname());
                            dataItem.setCompany_name(dataItemBean.getCompanyName());
                            dataItem.setBrand_name(dataItemBean.getBrandName());
                            dataItem.setProvide_source(dataItemBean.getProvideSource());
                            dataItem.setProvince_name(dataItemBean.getProvinceName());
                            dataItem.setCity_name(dataItemBean.getCityName());
                            dataItem.setViewCount(dataItemBean.getViewCount());
                            dataItem.setCollectNum(dataItemBean.getCollectNum());
                            dataItem.setCommentNum(dataItemBean.getCommentNum());
                            dataItem.setUser_name(dataItemBean.getUserName());
                            dataItem.setPosition(dataItemBean.getPosition());
                            dataItem.setId(dataItemBean.getId());
                            finalList.add(dataItem);
                        }
                    }
                } else if (14 == searchType) {//圈子
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            CircleListRes.CircleBean circleBean = new CircleListRes.CircleBean();
                            circleBean.setId(dataItemBean.getId());
                            circleBean.setName(dataItemBean.getName());
                            circleBean.setContent(dataItemBean.getContent());
                            circleBean.setImageUrl(dataItemBean.getImageUrl());
                            circleBean.setPersonNum(dataItemBean.getPersonNum());
                            circleBean.setLabel(dataItemBean.getLabel());
                            circleBean.setSort(dataItemBean.getSort());
                            finalList.add(circleBean);
                        }
                    }
                } else if (15 == searchType) {//新鲜事
                    List<SearchResultListReturn.SearchDataItemBean> dataItemBeans = resultItemBean.getDataList();
                    if (!dataItemBeans.isEmpty()) {
                        for (int j = 0; j < dataItemBeans.size(); j++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataItemBeans.get(j);
                            NewThingsListRes.NewThingsBean newThingsBean = new NewThingsListRes.NewThingsBean();
                            newThingsBean.setId(dataItemBean.getId());
                            newThingsBean.setSort(dataItemBean.getSort());
                            newThingsBean.setVip(dataItemBean.getVip());
                            newThingsBean.setSourceVip(dataItemBean.getSourceVip());
                            newThingsBean.setNewThingsContent(dataItemBean.getNewThingsContent());
                            newThingsBean.setPublisherId(dataItemBean.getPublisherId());
                            newThingsBean.setPublisherName(dataItemBean.getPublisherName());
                            newThingsBean.setPublisherBrand(dataItemBean.getPublisherBrand());
                            newThingsBean.setPublisherCompany(dataItemBean.getPublisherCompany());
                            newThingsBean.setPublisherPhone(dataItemBean.getPublisherPhone());
                            newThingsBean.setPublisherUrl(dataItemBean.getPublisherUrl());
                            newThingsBean.setPicUrls(dataItemBean.getPicUrls());
                            newThingsBean.setViewNum(dataItemBean.getViewNum());
                            newThingsBean.setCollectNum(dataItemBean.getCollectNum());
                            newThingsBean.setCommentNum(dataItemBean.getCommentNum());
                            finalList.add(newThingsBean);
                        }
                    }
                }
            }
        }
    }


    /**
     * Requests page curPage for searchName and tag, then either appends a further page
     * (isLoadMore) or performs a first load that also decides the empty view and whether load-more
     * is enabled. Both paths append to allList rather than replace it, so a new search has to
     * clear allList and reset curPage first, as onRefreshEvent does.
     */
    private void queryArticle(boolean isLoadMore) {
        // Captures the keyword at request time for the staleness check in onNext.
        final String name = searchName;
        // Each override calls the matching AppointSubscriber handler via super before its own
        // code.
        BaseCom.searchByType(searchName, tag, curPage, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<SearchResultListReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stops the footer spinner on failure; curPage stays as it was, so the next
                // load-more asks for the same page again.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(SearchResultListReturn searchResultListReturn) {
                super.onNext(searchResultListReturn);
                Logger.v("call_http_success:" + new Gson().toJson(searchResultListReturn));
                // Finishing the footer here also releases a load-more that raced with a keyword
                // change; the old page is not appended and curPage is not advanced.
                if (!TextUtils.equals(name, searchName)) {  // 已换了搜索词，丢弃旧结果
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                // On a load-more the footer is finished first; an empty page appends nothing,
                // leaves curPage alone and does not touch the empty view.
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                    if (searchResultListReturn != null && searchResultListReturn.getData() != null && !searchResultListReturn.getData().getSearchResults().isEmpty()) {
                        List<SearchResultListReturn.SearchResultItemBean> resultItemBeans = searchResultListReturn.getData().getSearchResults();
                        List<Object> finalList = new ArrayList<>();
                        combineData(resultItemBeans, finalList);
                        // Example: a first page with rows moves curPage from 1 to 2, so the next
                        // load-more asks for page 2.
                        curPage = curPage + 1;
                        // Rows are appended to the shared list and the adapter is handed that same
                        // instance again.
                        allList.addAll(finalList);
                        slimAdapter.updateData(allList);
                    }
                } else {
                    // The first-load path also runs when a load-more listener is not involved,
                    // i.e. from initView and from onRefreshEvent.
                    if (searchResultListReturn != null && searchResultListReturn.getData() != null && !searchResultListReturn.getData().getSearchResults().isEmpty()) {
                        List<SearchResultListReturn.SearchResultItemBean> resultItemBeans = searchResultListReturn.getData().getSearchResults();
                        List<Object> finalList = new ArrayList<>();
                        combineData(resultItemBeans, finalList);
                        curPage = curPage + 1;
                        allList.addAll(finalList);
                        slimAdapter.updateData(allList);
                        // finalList can be empty even when searchResults is not, for example when
                        // each group's data list is empty or only types without a branch came
                        // back; that case shows the empty view too.
                        if (finalList.isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                            // Load-more is enabled only for per-type tabs; the combined tag 0 view
                            // stays a single page.
                            if (tag != 0) {
                                mRefreshLayout.setEnableLoadMore(true);
                            } else {
                                mRefreshLayout.setEnableLoadMore(false);
                            }
                        }
                    } else {
                        // A null response, null data or an empty result list shows the empty view,
                        // and load-more keeps its previous setting.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Loads one feed ad through AdManger.loadFeedPangolin and, once it arrives, inserts the
     * TTNativeExpressAd into allList so its injector hosts the view. Errors and render success are
     * ignored.
     */
    private void getFeedAd(final int size) {
        String adCodeId = "YOUR_PANGOLIN_AD_CODE_ID";
        AdManger.getInstance().loadFeedPangolin(adCodeId, null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // With n rows the ad goes to index n + 3 - size, three rows after index n - size.
                // Example: n = 20 and size = 10 give index 13. The insert happens only when size
                // is greater than 3, which also makes the index smaller than n; a size of 3 or
                // less inserts nothing.
                int indexNeedInsert = allList.size() + 3;
                int insertIndex = indexNeedInsert - size;//插入对应位置
                if (size > 3) {
                    if (insertIndex < allList.size()) {
                        allList.add(insertIndex, ad);
                        // notifyDataSetChanged rebinds the whole list after the insert instead of
                        // notifying a single inserted position.
                        slimAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Same insertion rule as getFeedAd, for a NativeExpressADView loaded through
     * AdManger.initNativeExpressAD with the hosting activity.
     */
    private void getQQFeedAd(final int size) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onExpressAdLoad(NativeExpressADView nativeExpressADView) {
                // Example: n = 8 and size = 5 give index 6; size 2 would give index 9, past the
                // end, and the size check skips it.
                int indexNeedInsert = allList.size() + 3;
                int insertIndex = indexNeedInsert - size;//插入对应位置
                if (size > 3) {
                    if (insertIndex < allList.size()) {
                        allList.add(insertIndex, nativeExpressADView);
                        slimAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless canLoadAd is set. Otherwise it alternates ad sources with a counter kept
     * in MMKV under ad_fetch_count: an even count calls getFeedAd and an odd one getQQFeedAd, then
     * the count is incremented and saved. Because MMKV persists, the alternation continues across
     * fragment instances and app launches; a stored 4 loads a feed ad and saves 5, so the next
     * call uses the other source.
     */
    private void fetchAd(final int curSize) {
        if (!canLoadAd) {
            return;
        }
        // A missing counter reads as 0, so the first call after a fresh install uses getFeedAd.
        int adCount = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);
        if (adCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        adCount++;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", adCount);
    }

    /**
     * Reads the object stored as splash_ad_bean through SaveAndReadObj and sets canLoadAd from its
     * splash screen type.
     */
    private void canLoadAdExcute() {
        BannerBean.AdListBean adListBean = null;
        SaveAndReadObj<BannerBean.AdListBean> saveAndReadObj = new SaveAndReadObj<>();
        adListBean = saveAndReadObj.readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(adListBean)) {
            int splashShowType = adListBean.getSplash_screen_type();
            // Types 1, 2 and 3 set canLoadAd to true; any other type leaves it at its previous
            // value.
            switch (splashShowType) {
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
            // When no bean is stored, ads are switched off.
            canLoadAd = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    //事件订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg msg) {
        // Only TAG_NOTIFY_SEARCH is handled, on the main thread as the Subscribe annotation
        // requests. It restarts the search: hide the empty view, take the new keyword, reset to
        // page 1, clear allList and rebind the adapter so old rows vanish at once, then send a
        // first request. The keyword is set before queryArticle so that the request captures it,
        // and a response still in flight for the old keyword fails the name check in onNext and is
        // dropped.
        if (TextUtils.equals("TAG_NOTIFY_SEARCH", msg.getTag())) {
            empty_view.setVisibility(View.GONE);
            // The event data is cast to String, so a payload of another type throws
            // ClassCastException here.
            searchName = (String) msg.getData();
            curPage = 1;
            allList.clear();
            slimAdapter.updateData(allList);
            // isLoadMore is false so this response decides the empty view and load-more, just like
            // the eager load in initView.
            queryArticle(false);
        }
    }
}

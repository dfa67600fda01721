/*
 * Builds the circle tab: a four-column grid with a header row, up to three circles plus a "发现更多"
 * tile, a "推荐" tip row, and then a paged feed of posts with ads mixed in. Every row lives in one
 * list, allList, which a SlimAdapter binds by picking each row's injector from the item's class.
 * Circles take one span and every other row takes the full width. Loading starts in getCircles,
 * whose success and error callbacks both chain into queryNewThings; that method replaces or
 * appends posts and then asks fetchAd to insert at most one ad, alternating between two ad
 * networks. curPage and the refreshes counter are shared by these callbacks: pull-to-refresh,
 * logout and post-submit events reset curPage to 1 and restart the chain, and a posts reply sent
 * before the latest getCircles is not applied.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.CircleListRes;
import com.calletro.gupoapp.entity.NewThingsListRes;
import com.calletro.gupoapp.entity.QueryUserContactsResp;
import com.calletro.gupoapp.entity.event.EventNewThingsSubmitSuccess;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.CircleListActivity;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.GalleryActivity;
import com.calletro.gupoapp.ui.LoginActivity;
import com.calletro.gupoapp.ui.NewThingEditActivity;
import com.calletro.gupoapp.ui.SearchActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.ActivityOpenUtils;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideDisplayer;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.eltator.ivwen.storage.StoreManager;
import com.lwkandroid.widget.ngv.DefaultNgvAdapter;
import com.lwkandroid.widget.ngv.NgvChildImageView;
import com.lwkandroid.widget.ngv.NineGridView;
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

import org.greenrobot.eventbus.Subscribe;

/**
 * 圈子主页面
 */
public class CircleFragment extends BaseFragment implements View.OnClickListener {

    private TextView searchTextView;
    /**
     * Every grid row in display order: the Integer 1 header, the circle tiles, the "tip" string,
     * then posts and ads. The span lookup, the adapter and the ad position formula all index into
     * this one list.
     */
    private List<Object> allList = new ArrayList<>();

    private SlimAdapter slimAdapter;
    private RecyclerView rv;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Next posts page to request, starting at 1. It is raised only after a reply that holds at
     * least one post, and reset to 1 before each reload.
     */
    private int curPage = 1;
    // counts the refreshes started, so a page of posts asked for before one is dropped
    private int refreshes = 0;
    /**
     * Top-row circles: at most three from the server plus the "发现更多" tile appended by
     * circleDataUpdate, so up to four entries. The ad position formula counts them.
     */
    private List<CircleListRes.CircleBean> circleBeanList = new ArrayList<>();
    /**
     * Posts of the last accepted first-page reply; later pages go straight into allList and are
     * not kept here.
     */
    private List<NewThingsListRes.NewThingsBean> newThingsBeanList = new ArrayList<>();

    private RelativeLayout fragment_circle_edit_rl;

    /**
     * Reread from MMKV key load_ad_config on every fetchAd call, defaulting to true when the key
     * is absent.
     */
    boolean canLoadAd = false; //判断ab 是否可以加载广告

    @Override
    public void initImmersionBar() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_circle;
    }

    @Override
    public void initView() {
        registerEvent();
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        fragment_circle_edit_rl = layoutView.findViewById(R.id.fragment_circle_edit_rl);
        fragment_circle_edit_rl.setOnClickListener(this);
        searchTextView = layoutView.findViewById(R.id.homesearchbtn);
        searchTextView.setOnClickListener(this);
        rv = layoutView.findViewById(R.id.home_rv);
        // A zero change duration makes item-change updates redraw without the default cross-fade.
        rv.getItemAnimator().setChangeDuration(0);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        // One span for a circle tile and four for any other row, so three circles plus the "发现更多"
        // tile fill exactly one row of the four-column grid.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object o = allList.get(position);
                if (o instanceof CircleListRes.CircleBean){
                    return 1;
                }
                return 4;
            }
        });
        rv.setLayoutManager(manager);
        initSlimAdatper();
        slimAdapter.updateData(allList);
        // Starts the load chain: circles first, then page curPage of posts.
        getCircles();

        mRefreshLayout.setEnableAutoLoadMore(true);//自动加载更多
        // Refresh and load-more stay off until the first accepted posts reply in queryNewThings
        // turns them on.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        // Builds a fresh adapter, reassigns slimAdapter and attaches it to rv; the async callbacks
        // later update this instance.
        initSlimAdatper();
        slimAdapter.updateData(allList);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests page curPage, which queryNewThings has already advanced past the last
                // non-empty page.
                queryNewThings(true);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets paging before reloading; getCircles then chains into a first-page posts
                // query.
                curPage = 1;
                getCircles();
            }
        });
    }

    /**
     * Opens url through a chooser of matching apps. When no activity resolves the VIEW intent, it
     * only shows a toast, which avoids the ActivityNotFoundException that startActivity would
     * throw.
     */
    public static void openBrowser(Context context, String url) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ResolveInfo resInfo = context.getPackageManager().resolveActivity(intent, 0);
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.showShort("链接错误或无浏览器");
        }
    }

    /**
     * Registers one injector per row class. SlimAdapter picks the injector from the class of each
     * allList item, so the two ad types share a layout but bind differently. attachTo sets the
     * adapter on rv.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.circle_newthings_item, new SlimInjector<NewThingsListRes.NewThingsBean>() {
                    @Override
                    public void onInject(NewThingsListRes.NewThingsBean data, IViewInjector injector) {
                        TextView textView = injector.findViewById(R.id.thingscontent_tv);
                        // Content is rendered as HTML markup, not plain text.
                        textView.setText(Html.fromHtml(data.getNewThingsContent()));
                        injector.text(R.id.home_article_title_tv, data.getPublisherName());
                        injector.text(R.id.home_article_author_tv, data.getPublisherCompany());
                        // Collect, comment and view counts are parsed with Integer.valueOf and
                        // then formatted by packNumber.
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getCollectNum())));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getCommentNum())));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getViewNum())));
                        ImageView imageView = injector.findViewById(R.id.home_article_iv);
                        GlideUtils.displayHasConers(imageView, data.getPublisherUrl(), 6);

                        LinearLayout linearLayout = injector.findViewById(R.id.circle_item_link_ll);
                        // The link row is hidden on every post row.
                        linearLayout.setVisibility(View.GONE);
                        List<NewThingsListRes.CircleTemp> circles = data.getCircles();
                        // Only the post's first circle is shown, as "#name". Rows are recycled, so
                        // both branches must set the tag's visibility explicitly.
                        if (circles != null && !circles.isEmpty()){
                            NewThingsListRes.CircleTemp circleTemp = circles.get(0);
                            injector.visible(R.id.things_belong_circle_tv);
                            injector.text(R.id.things_belong_circle_tv, "#" + circleTemp.getCircleName());
                            injector.clicked(R.id.things_belong_circle_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //跳转到圈子详情页
                                    final String url = "https://" + SFGlobal.env + "m.appsite.example/#/circleDetail?id=" + circleTemp.getCircleId() + "&sysType=4";
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", circleTemp.getCircleId());
                                    intent.putExtra("ITEM_TYPE", 14);
                                    intent.putExtra("ITEM_URL", url);
                                    intent.putExtra("WEB_VIEW_TITLE", "");
                                    startActivity(intent);
                                }
                            });
                        }else {
                            injector.gone(R.id.things_belong_circle_tv);
                        }
                        //资源跳转
                        if (data.getSourceVip() == 1 || data.getVip() == 1){
                            injector.visible(R.id.resource_vip_item_top_tv);
                            if (data.getVip() == 1){
                                injector.image(R.id.resource_vip_item_top_tv, R.drawable.member_big_vip_icon);
                                injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The bIsDebug flag only switches the p query value of the
                                        // vip page.
                                        if (!SFGlobal.bIsDebug) {
                                            final String url = "http://" + SFGlobal.env + "m.appsite.example/#/vip?p=66";
                                            ThemeWebViewActivity.jump(getBaseActivity(), url);
                                        } else {
                                            final String url = "http://" + SFGlobal.env + "m.appsite.example/#/vip?p=57";
                                            ThemeWebViewActivity.jump(getBaseActivity(), url);
                                        }
                                    }
                                });
                            }else if (data.getSourceVip() == 1){
                                injector.image(R.id.resource_vip_item_top_tv, R.drawable.member_small_vip_icon);
                                injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String depotActUrl = "";
                                        if (!SFGlobal.bIsDebug) {
                                            // The bIsDebug flag only switches the course id in
                                            // this deep link; the same pair of links appears in
                                            // the sort branch below.
                                            depotActUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";
                                        } else {
                                            depotActUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                        }
                                        ActivityOpenUtils.openDefineDetailPage(getActivity(), depotActUrl);
                                    }
                                });
                            }
                        }else {
                            injector.gone(R.id.resource_vip_item_top_tv);
                        }
                        //图文跳转
                        if (data.getSort() != 0){
                            injector.visible(R.id.resource_item_top_tv);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String depotActUrl = "";
                                    if (!SFGlobal.bIsDebug) {
                                        depotActUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";
                                    } else {
                                        depotActUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                    }
                                    ActivityOpenUtils.openDefineDetailPage(getActivity(), depotActUrl);
                                }
                            });
                            injector.clicked(R.id.resource_item_top_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String depotActUrl = "";
                                    if (!SFGlobal.bIsDebug) {
                                        depotActUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";
                                    } else {
                                        depotActUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                    }
                                    ActivityOpenUtils.openDefineDetailPage(getActivity(), depotActUrl);
                                }
                            });
                        }else {
                            injector.gone(R.id.resource_item_top_tv);
                            // Clearing the avatar listener is needed because a recycled row may
                            // still carry the listener bound for an earlier post with a non-zero
                            // sort.
                            imageView.setOnClickListener(null);
                        }

                        NineGridView nineGridView = injector.findViewById(R.id.ninegridview);
                        List<String> picList = data.getPicUrls();
                        // Images go into a nine-grid of four columns with edit mode off; a post
                        // without pictures hides the grid.
                        if (picList != null && !picList.isEmpty()){
                            nineGridView.setVisibility(View.VISIBLE);
                            nineGridView.setDividerLineSize(1, 10);
                            nineGridView.setEnableEditMode(false);
                            nineGridView.setHorizontalChildCount(4);
                            nineGridView.setSingleImageSize(1, 80, 80);
                            // A new adapter with capacity 9 is made on every bind, so no image
                            // list carries over from a recycled row.
                            DefaultNgvAdapter<String> adapter = new DefaultNgvAdapter<>(9, new GlideDisplayer());
                            adapter.setOnChildClickListener(new DefaultNgvAdapter.OnChildClickedListener<String>() {
                                @Override
                                public void onPlusImageClicked(ImageView ivChild, int remainCount) {
                                }

                                @Override
                                public void onContentImageClicked(int position, String data, NgvChildImageView iv) {
                                    // Only the tapped image is previewed. For example, tapping url
                                    // U stores [{"img_url":U}] and [{"desc":"","title":""}], each
                                    // with a single entry.
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONArray jsonArray = new JSONArray();
                                        JSONArray jsonArrayDesc = new JSONArray();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("img_url", data);
                                        jsonArray.add(jsonObject);

                                        JSONObject jsonObjectDesc = new JSONObject();
                                        jsonObjectDesc.put("desc", "");
                                        jsonObjectDesc.put("title", "");
                                        jsonArrayDesc.add(jsonObjectDesc);

                                        // Both arrays are written to MMKV before GalleryActivity
                                        // is started.
                                        StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", jsonArray.toJSONString());
                                        StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", jsonArrayDesc.toJSONString());
                                        Intent intent = new Intent(getBaseActivity(), GalleryActivity.class);
                                        // Index 0 because the stored array holds only the tapped
                                        // image.
                                        intent.putExtra("index", 0);
                                        intent.putExtra("onlyShowImg", true);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onImageDeleted(int position, String data) {

                                }
                            });
                            nineGridView.setAdapter(adapter);
                            // At most three thumbnails are shown; a post with 5 pictures shows the
                            // first 3.
                            if (picList.size() > 3){
                                adapter.setDataList(picList.subList(0, 3));
                            }else {
                                adapter.setDataList(picList);
                            }
                        }else {
                            nineGridView.setVisibility(View.GONE);
                        }

                        // Tapping the text and tapping the row root both open the post detail page
                        // with ITEM_TYPE 13 and the post id.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //跳转到详情页
                                final String url = "https://" + SFGlobal.env + "m.appsite.example/#/circleNewsDetail?id=" + data.getId() + "&sysType=4";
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
                                final String url = "https://" + SFGlobal.env + "m.appsite.example/#/circleNewsDetail?id=" + data.getId() + "&sysType=4";
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 13);
                                intent.putExtra("ITEM_URL", url);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                }).register(R.layout.circle_recommend_tip_item, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // The "tip" string row always shows the fixed "推荐" label; the item's value
                        // is not used.
                        injector.text(R.id.tip_text_tv, "推荐");
                    }
                }).register(R.layout.circle_add_tip_item, new SlimInjector<Integer>() {
                    // The Integer header row has no data to bind.
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {

                    }
                }).register(R.layout.circle_navi_item_new, new SlimInjector<CircleListRes.CircleBean>() {
                    @Override
                    public void onInject(CircleListRes.CircleBean data, IViewInjector injector) {
                        ImageView imageView = injector.findViewById(R.id.navi_iv);
                        TextView textView = injector.findViewById(R.id.navi_tv);
                        String name = data.getName();
                        textView.setText(name);
                        // The "发现更多" tile built in circleDataUpdate has no image URL, so it shows
                        // its local drawable; server circles load imageUrl through Glide.
                        if (!TextUtils.isEmpty(name) && TextUtils.equals("发现更多", name)) {
                            imageView.setImageResource(data.getImageResId());
                        } else {
                            GlideUtils.display(imageView, data.getImageUrl());
                        }
                        injector.clicked(R.id.home_article_navi_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tap target is chosen by name as well: "发现更多" opens the full
                                // circle list, and any other tile opens its circle's detail page.
                                if (!TextUtils.isEmpty(data.getName()) && TextUtils.equals(data.getName(), "发现更多")) {
                                    //跳转到圈子列表页
                                    Intent intent = new Intent(mActivity, CircleListActivity.class);
                                    intent.putExtra("title", "更多圈子");
                                    ActivityUtils.startActivity(intent);
                                } else {
                                    //跳转到圈子详情页
                                    final String url = "https://" + SFGlobal.env + "m.appsite.example/#/circleDetail?id=" + data.getId() + "&sysType=4";
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 14);
                                    intent.putExtra("ITEM_URL", url);
                                    intent.putExtra("WEB_VIEW_TITLE", "");
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // A null express view leaves the row's container as it was.
                        View expressAdView = data.getExpressAdView();
                        if (expressAdView != null) {
                            FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            // A View may have only one parent, and addView throws
                            // IllegalStateException for a child that still has one. So the
                            // recycled container is emptied and the ad's old parent cleared before
                            // the ad is added.
                            viewGroup.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) (expressAdView.getParent())).removeAllViews();
                            }
                            viewGroup.addView(expressAdView);
                            // The listener only acts on render success, where it fixes the
                            // container height.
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
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        // The container height is set to 142dp whatever width and
                                        // height the ad reports.
                                        layoutParams.height = SizeUtils.dp2px(142.0f);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功" + " + width is : " + width + " height  is: " + height);
                                }
                            });
                            // Rendering starts only after the view is placed and the listener is
                            // set, so onRenderSuccess can resize the container.
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        // The container is emptied first so a recycled row never shows two ads.
                        FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) (data.getParent())).removeView(data);
                            }
                            viewGroup.addView(data);
                            data.render();
                        }
                    }
                }).attachTo(rv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homesearchbtn:
                ActivityUtils.startActivity(SearchActivity.class);
                break;
            case R.id.fragment_circle_edit_rl:

                // A non-empty session key is treated as logged in; otherwise composing sends the
                // user to login instead.
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    queryUserContacts();
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gates the compose screen on the server's isData flag. A null response or false sends the
     * user to the contacts web page (ITEM_TYPE 102, bottom bar hidden) after a toast, and a
     * network error only shows a toast.
     */
    private void queryUserContacts() {
        BaseCom.queryUserContacts(new AppointSubscriber<QueryUserContactsResp>() {
            @Override
            public void onNext(QueryUserContactsResp resp) {
                super.onNext(resp);
                if (resp != null && resp.isData()) {
                    ActivityUtils.startActivity(NewThingEditActivity.class);
                } else {
                    ToastUtils.showShort("请先填写人脉");

                    Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                    intent.putExtra("ITEM_TYPE", 102);
                    intent.putExtra("hideBtm", true);
                    ActivityUtils.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(getBaseActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds allList from scratch, dropping any shown posts and ads. With three circles the
     * result is [1, c1, c2, c3, 发现更多, "tip"], six items with "tip" at index 5. It appends the tile
     * to circleBeanList, so callers clear that list first.
     */
    private void circleDataUpdate(){
        allList.clear();
        allList.add(1);
        CircleListRes.CircleBean circleBean = new CircleListRes.CircleBean();
        circleBean.setName("发现更多");
        circleBean.setImageResId(R.drawable.circle_findmore);
        circleBeanList.add(circleBean);
        allList.addAll(circleBeanList);
        allList.add("tip");
        slimAdapter.updateData(allList);
    }

    /**
     * Appends newThingsBeanList after the existing rows and redraws.
     */
    private void notifyDataChange(boolean isLoadMore) {
        allList.addAll(newThingsBeanList);
        slimAdapter.updateData(allList);
    }

    @Override
    public void initListener() {

    }

    /**
     * Increments refreshes before sending, so any posts query already in flight becomes stale.
     * Logged-in users get their joined circles and others the general list, page 1 in both cases.
     * Success and error both chain into queryNewThings(false); a reply with no circle data skips
     * circleDataUpdate, so allList keeps its previous rows.
     */
    public void getCircles() {
        refreshes++;
        if (SharedPreferenceUtil.getUserHadLogined()) {
            BaseCom.queryMyJoinCircle(SharedPreferenceUtil.getUserSessionKey(), 1, new AppointSubscriber<CircleListRes>() {
                @Override
                public void onNext(CircleListRes data) {
                    super.onNext(data);
                    Logger.v("call_http_success queryMyJoinCircle:" + new Gson().toJson(data));
                    if (data != null && data.getData() != null && data.getData().getCircles() != null) {
                        List<CircleListRes.CircleBean> list = data.getData().getCircles();
                        circleBeanList.clear();
                        // Keeps the first three circles: a reply of 5 circles keeps indices 0 to
                        // 2, and a reply of 2 keeps both.
                        if (list.size() <= 3){
                            circleBeanList.addAll(data.getData().getCircles());
                        }else {
                            for (int i = 0; i < list.size(); i++) {
                                if (i < 3){
                                    circleBeanList.add(list.get(i));
                                }
                            }
                        }
                        circleDataUpdate();
                    }
                    queryNewThings(false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    queryNewThings(false);
                }
            });
        } else {
            BaseCom.queryCircle(SharedPreferenceUtil.getUserSessionKey(), 1, new AppointSubscriber<CircleListRes>() {
                @Override
                public void onNext(CircleListRes data) {
                    super.onNext(data);
                    Logger.v("call_http_success queryCircle:" + new Gson().toJson(data));
                    if (data != null && data.getData() != null && data.getData().getCircles() != null) {
                        List<CircleListRes.CircleBean> list = data.getData().getCircles();
                        circleBeanList.clear();
                        if (list.size() <= 3){
                            circleBeanList.addAll(data.getData().getCircles());
                        }else {
                            for (int i = 0; i < list.size(); i++) {
                                if (i < 3){
                                    circleBeanList.add(list.get(i));
                                }
                            }
                        }
                        circleDataUpdate();
                    }
                    queryNewThings(false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    queryNewThings(false);
                }
            });
        }
    }

    public void queryNewThings(boolean isLoadMore) {
        // Snapshot of the refresh counter, compared when the reply arrives.
        final int refreshesAtSend = refreshes;
        BaseCom.queryNewThings(SharedPreferenceUtil.getUserSessionKey(), curPage, new AppointSubscriber<NewThingsListRes>() {
            @Override
            public void onNext(NewThingsListRes data) {
                Logger.v("call_http_success:" + new Gson().toJson(data));
                // Both indicators are stopped on every reply, including stale or empty ones, so no
                // spinner is left running.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
                // Stale check: a load-more sent while refreshes was 1 and answered after a refresh
                // raised it to 2 gives 1 ≠ 2, so its posts are not applied.
                if (refreshesAtSend == refreshes && data != null && data.getData() != null && data.getData().getCircleNewThings() != null) {
                    mRefreshLayout.setEnableRefresh(true);
                    if (curPage == 1) {
                        newThingsBeanList.clear();
                        newThingsBeanList.addAll(data.getData().getCircleNewThings());
                        // An empty first page leaves allList untouched and curPage at 1.
                        if (data.getData().getCircleNewThings().size() > 0){
                            curPage++;
                            // a first page replaces the posts (and their ads) shown below the circles
                            allList.subList(allList.indexOf("tip") + 1, allList.size()).clear();
                            allList.addAll(newThingsBeanList);
                            slimAdapter.updateData(allList);
                            // fetchAd runs after curPage is incremented, and the ad callbacks read
                            // that incremented value.
                            fetchAd(data.getData().getCircleNewThings().size());
                        }
                    } else {
                        // Later pages go straight into allList. An empty page leaves curPage
                        // unchanged, so the next load-more asks for the same page again.
                        allList.addAll(data.getData().getCircleNewThings());
                        if (data.getData().getCircleNewThings().size() > 0){
                            curPage++;
                            slimAdapter.updateData(allList);
                            fetchAd(data.getData().getCircleNewThings().size());
                        }
                    }
                    // Load-more is enabled after any accepted reply, even an empty one.
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
                // On a first-page error only newThingsBeanList is emptied; allList keeps whatever
                // rows it had and is redrawn as is.
                if (curPage == 1) {
                    newThingsBeanList.clear();
                    slimAdapter.updateData(allList);
                }
            }
        });
    }

    /**
     * Alternates networks through a persisted counter. Count 0 loads a Pangolin ad and stores 1;
     * the next call loads a QQ ad and stores 2. Nothing is loaded and the counter is untouched
     * when load_ad_config is false.
     */
    private void fetchAd(int curSize){
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd){  //如果没有 直接返回
            return;
        }
        int count = MMKVUtils.INSTANCE.getInt("navi_ad_fetch_count", 0);
        if (count%2 == 0){
            getFeedAd(curSize);
        }else {
            getQQFeedAd(curSize);
        }
        count++;
        MMKVUtils.INSTANCE.putInt("navi_ad_fetch_count", count);
    }

    /**
     * 获取广点通广告
     */
    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView nativeExpressADView) {
                // Computed when the ad arrives, from allList and curPage at that moment. On the
                // first page with four circle entries and 10 posts: 16 - 10 + 4 - 2 + 2 = 10, the
                // fifth new post's slot. On the next page: 27 - 10 + 4 - 3 + 2 = 20, the fourth
                // new post's slot.
                int position = allList.size() - curSize + circleBeanList.size() - curPage + 2;
                // Only pages with more than three posts get an ad, and a position at or past the
                // end of the list is skipped.
                if (curSize > 3){
                    if (position < allList.size()){
                        allList.add(position, nativeExpressADView);
                        slimAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
    }
    //添加穿山甲广告
    /**
     * 获取信息流广告
     */
    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd mTTAd) {
                // Same placement formula as the QQ ad, evaluated when this ad's callback fires.
                int position = allList.size() - curSize + circleBeanList.size() - curPage + 2;
                if (curSize > 3){
                    if (position < allList.size()){
                        allList.add(position, mTTAd);
                        slimAdapter.notifyDataSetChanged();
                    }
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
     * EventBus handler: a logout resets paging and reloads, so the circle query switches to the
     * logged-out list.
     */
    @Subscribe
    public void onEvent(EventLogout eventLogout) {
        if (eventLogout != null && eventLogout.isLogout) {
            curPage = 1;
            getCircles();
        }
    }

    @Subscribe
    public void onReceiveNewthingsSubmit(EventNewThingsSubmitSuccess eventNewThingsSubmitSuccess) {
        // After a post is submitted, paging is reset and the circles and first posts page are
        // reloaded.
        curPage = 1;
        getCircles();
    }
}

/*
 * A paged order list for one order category: it pulls pages of common orders from the server,
 * shows them in a RecyclerView, and lets the user pay pending orders or open an order's detail
 * page. The category id comes from the fragment arguments and is sent as the first argument of
 * every list request. The first list request is sent on the first setUserVisibleHint call;
 * load-more then fetches further pages, and a successful payment reloads from page 1. curPage,
 * allList and the adapter are shared by the paging, payment and ad-insertion paths. Ads, when
 * allowed, are inserted into the same list between orders.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.CommonOrderReturn;
import com.calletro.gupoapp.entity.CreateCourseOrderReturn;
import com.calletro.gupoapp.entity.OrderListReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.RechargeSuccessActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrderStatusFragment extends BasePayFragment implements View.OnClickListener {
    private RecyclerView rv;
    private FrameLayout empty_view;
    /**
     * Holds order beans and, after ad insertion, ad objects too, so it is typed as Object; the
     * adapter picks a layout injector by each element's class.
     */
    private List<Object> allList = new ArrayList();
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;//刷新布局
    /**
     * Next page to request; it starts at 1 and only moves forward after a response that returns at
     * least one order.
     */
    private int curPage = 1;
    /**
     * Makes sure the first list request is sent only once, on the first setUserVisibleHint call.
     */
    private boolean isFirstLoadData = true;

    /**
     * The tag argument becomes the order category id that queryOrderList sends to the server.
     */
    public static OrderStatusFragment newInstance(int tag) {
        OrderStatusFragment mFragment = new OrderStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        mFragment.setArguments(bundle);
        return mFragment;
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
        super.initView();
        // With no tag argument the category falls back to 0 here, but setUserVisibleHint falls
        // back to 4 when it re-reads the same argument.
        if (getArguments().containsKey("tag")) {
            tag = getArguments().getInt("tag");
        } else {
            tag = 0;
        }

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        // A change duration of zero makes notifyDataSetChanged redraw rows without the default
        // cross-fade.
        rv.getItemAnimator().setChangeDuration(0);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        mRefreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        // Pull-to-refresh is off and load-more stays off until the first non-empty page arrives in
        // queryOrderList.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);

        // Load-more appends to allList and requests curPage, which the last successful load
        // already advanced.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                queryOrderList(true);


            }
        });

        // Decides once, at view setup, whether fetchAd may load ads.
        canLoadAdExcute();

    }


    @Override
    protected void paySuccess() {
        curPage = 1;
        queryOrderList(false);
        startActivity(new Intent(context, RechargeSuccessActivity.class));
    }

    /**
     * Registers two injectors on the same row layout, one for course orders and one for common
     * orders, so both bean types can sit in allList and render alike.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.order_status_item_layout, new SlimInjector<OrderListReturn.CourseOrderBean>() {
                    @Override
                    public void onInject(final OrderListReturn.CourseOrderBean data, IViewInjector injector) {

                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCoverImgUrl(),
                                6);

                        injector.text(R.id.home_article_title_tv1, data.getCouseName());

                        injector.text(R.id.book_tip_tv, data.getPrice());


                        int applyType = data.getStatus();

                        // Status 10 shows the pay button labelled as pending payment; other
                        // statuses hide it.
                        if (applyType == 10) {

                            injector.visible(R.id.order_status_tv);
                            injector.text(R.id.order_status_tv, "待付款");

                        } else if (applyType == 20) {

                            injector.gone(R.id.order_status_tv);
                        } else {
                            // The hide is needed because rows are recycled, so a view that showed
                            // the button for a pending order must lose it when bound to another
                            // status.
                            injector.gone(R.id.order_status_tv);
                        }


                        injector.clicked(R.id.order_status_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A transaction id of 0 means there is nothing to pay, so the
                                // click does nothing.
                                if (0 != data.getTransId()) {
                                    doWeiXinPay(data.getTransId());
                                }
                            }
                        });


                        // Course orders always open the detail page as item type 4 with the course
                        // id.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getCourseId());
                                intent.putExtra("ITEM_TYPE", 4);
                                intent.putExtra("WEB_VIEW_TITLE", data.getCouseName());

                                ActivityUtils.startActivity(intent);
                            }
                        });

                    }
                }).register(R.layout.order_status_item_layout, new SlimInjector<CommonOrderReturn.CommonOrderBean>() {
                    @Override
                    public void onInject(final CommonOrderReturn.CommonOrderBean data, IViewInjector injector) {

                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getImgUrl(),
                                6);

                        injector.text(R.id.home_article_title_tv1, data.getName());

                        injector.text(R.id.book_tip_tv, data.getPrice());


                        int orderStatus = data.getOrderStatus();

                        if (orderStatus == 10) {
                            injector.visible(R.id.order_status_tv);
                            injector.text(R.id.order_status_tv, "待付款");
                        } else if (orderStatus == 20) {

                            injector.gone(R.id.order_status_tv);
                        } else {
                            injector.gone(R.id.order_status_tv);
                        }


                        injector.clicked(R.id.order_status_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (0 != data.getTransId()) {
                                    doWeiXinPay(data.getTransId());
                                }
                            }
                        });


                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A return of -1 means orderTypeToItemType either opened a page
                                // itself or found no matching type, so no detail page is started
                                // here.
                                int orderType = orderTypeToItemType(data.getOrderType(), data);

                                if (-1 != orderType) {
                                    Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getCommodityId());
                                    intent.putExtra("ITEM_TYPE", orderType);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getName());

                                    ActivityUtils.startActivity(intent);
                                }

                            }
                        });

                    }
                }).attachTo(rv);

    }

    /**
     * Maps a common order's type to the detail page's item type: 6 gives 4, 10 and 11 give 10, 12
     * gives 9. Types 9 and 13 start their own screen and return -1, as does any other type.
     */
    private int orderTypeToItemType(int orderType, CommonOrderReturn.CommonOrderBean bean) {

        if (orderType == 6) {
            return 4;
        }

        if (orderType == 9) {


            // Builds a web page URL from SFGlobal.env, with a different p parameter in debug and
            // non-debug builds, and opens it in ThemeWebViewActivity.
            if (!SFGlobal.bIsDebug) {

                String url = "http://" + SFGlobal.env + "m.shop.example/#/vip?p=" + 66;

                ThemeWebViewActivity.jump(getBaseActivity(), url);

            } else {

                String url = "http://" + SFGlobal.env + "m.shop.example/#/vip?p=" + 57;

                ThemeWebViewActivity.jump(getBaseActivity(), url);
            }

        }

        if (orderType == 10) {
            return 10;
        }
        if (orderType == 11) {
            return 10;
        }

        if (orderType == 12) {
            return 9;
        }

        // Type 13 opens the detail page using the order's own id rather than the commodity id and
        // marks it with from_shequn.
        if (orderType == 13) {
            Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
            intent.putExtra("ITEM_ID", bean.getId());
            intent.putExtra("ITEM_TYPE", 4);
            intent.putExtra("WEB_VIEW_TITLE", bean.getName());
            intent.putExtra("from_shequn", true);

            ActivityUtils.startActivity(intent);
        }

        return -1;
    }


    /**
     * Creates a course order with an empty JSON body, then starts payment with the id and type the
     * server returns.
     */
    private void createOrder(int id) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        BaseCom.createCourseOrder(id, SharedPreferenceUtil.getUserSessionKey(), body, new AppointSubscriber<CreateCourseOrderReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(CreateCourseOrderReturn ccor) {
                super.onNext(ccor);
                Logger.v("call_http_success:" + new Gson().toJson(ccor));

                // Payment starts only when an apply id is present; the id and type are parsed from
                // strings, so both must be numeric text.
                if (null != ccor && null != ccor.getData() && !TextUtils.isEmpty(ccor.getData().getApplyId())) {
                    payOnline(Long.valueOf(ccor.getData().getApplyId()), Integer.valueOf(ccor.getData().getApplyType()));
                }

            }
        });


    }


    /**
     * Category id for list requests; its initial 1 is replaced in initView and again on the first
     * setUserVisibleHint.
     */
    private int tag = 1;

    /**
     * loadMore appends a page to allList; otherwise the list is replaced, and an empty or missing
     * page shows the empty view instead.
     */
    private void queryOrderList(final boolean loadMore) {

        BaseCom.commonOrderList(tag, SharedPreferenceUtil.getUserSessionKey(), curPage, new AppointSubscriber<CommonOrderReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Ends the load-more spinner on failure so the footer does not stay in its loading
                // state.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(CommonOrderReturn cor) {
                super.onNext(cor);
                Logger.v("call_http_success:" + new Gson().toJson(cor));


                if (loadMore) {
                    mRefreshLayout.finishLoadMore();
                    // An empty page during load-more leaves curPage and the list unchanged, so the
                    // next load-more asks for the same page again.
                    if (null == cor || null == cor.getData() || null == cor.getData().getCommonOrders() || cor.getData().getCommonOrders().isEmpty()) {

                    } else {
                        curPage++;
                        allList.addAll(cor.getData().getCommonOrders());
                        slimAdapter.updateData(allList);
                    }
                } else {
                    // An empty first page clears any old rows and shows the empty view, and
                    // load-more stays in its previous state.
                    if (null == cor || null == cor.getData() || null == cor.getData().getCommonOrders() || cor.getData().getCommonOrders().isEmpty()) {
                        allList.clear();
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        // Example: a reload from page 1 that returns orders sets curPage to 2, so
                        // the next load-more asks for page 2.
                        curPage++;
                        //如果是刷新，上次拉取的数据清空一下
                        allList.clear();
                        allList.addAll(cor.getData().getCommonOrders());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        // Load-more is only switched on once a first page with orders has been
                        // shown.
                        mRefreshLayout.setEnableLoadMore(true);
                    }

                }


            }
        });

    }


    /**
     * Requests a Pangolin feed ad and inserts it a few rows above the end of the list once loaded;
     * num is the number of rows the latest page added.
     */
    private void getFeedAd(int num) {

        AdManger.getInstance().loadFeedPangolin("PANGOLIN_FEED_AD_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {

                // Example: with 20 rows and num 10, the index is 13, so the ad lands three rows
                // into the last 10-row page; num of 3 or less inserts nothing.
                int index = allList.size() + 3 - num;
                if (num > 3 && index < allList.size()) {
                    allList.add(index, ad);
                    slimAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }


    /**
     * Same insertion rule as getFeedAd, but the ad comes from the QQ native express ad loader.
     */
    private void getQQFeedAd(int num) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView nativeExpressADView) {

                int index = allList.size() + 3 - num;
                if (num > 3 && index < allList.size()) {
                    allList.add(index, nativeExpressADView);
                    slimAdapter.notifyDataSetChanged();
                }

            }
        });

    }


    /**
     * Set only by canLoadAdExcute; while false, fetchAd does nothing.
     */
    boolean canLoadAd = false;

    /**
     * Alternates between the two ad sources using a counter saved in MMKV, so the alternation
     * carries over between instances.
     */
    private void fetchAd(int num) {
        if (!canLoadAd) {
            return;
        }
        int fetchCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        // Example: a stored count of 0 loads a Pangolin ad and stores 1; the next call then loads
        // a QQ ad and stores 2.
        if (fetchCount % 2 == 0) {
            getFeedAd(num);
        } else {
            getQQFeedAd(num);
        }
        fetchCount++;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", fetchCount);
    }

    /**
     * Ads are allowed only when a saved splash ad bean exists and its splash screen type is 1, 2
     * or 3.
     */
    private void canLoadAdExcute() {
        SaveAndReadObj<BannerBean.AdListBean> sar = new SaveAndReadObj<>();
        BannerBean.AdListBean adListBean = sar.readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(adListBean)) {
            // Any other splash type leaves canLoadAd as it was, which is false unless set earlier.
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
    public void onClick(View v) {


    }

    @Override
    public void initListener() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // The first call sends the first list request whether or not the page is visible at that
        // moment.
        if (isFirstLoadData) {
            isFirstLoadData = false;

            if (getArguments().containsKey("tag")) {
                tag = getArguments().getInt("tag");
            } else {
                tag = 4;
            }
            queryOrderList(false);
        }
    }
}

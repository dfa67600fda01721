/*
 * Shows the account side menu: login state, masked phone number, gold balance, VIP-dependent
 * entries, and entry points to web pages and feature screens. Each onResume asks the server for
 * session status and, if the stored flag says the user is logged in, for the full profile, which
 * setBaseUserInfo applies to the views and to Constant.IS_VIP and SFGlobal. Sign-in runs as a
 * chain: showSignDialog, then a reward video from loadAd, then signIn when the video completes,
 * then showSignResultDialog. Banner ads alternate between two SDKs by a persisted counter, and
 * logout clears cookies and stored session data, resets the views and posts an EventLogout.
 */
package com.calletro.gupoapp.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.gupoapp.LMarketApplication;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.GetUserInfoReturn;
import com.calletro.gupoapp.entity.ShareInfoBean;
import com.calletro.gupoapp.entity.SignResultBean;
import com.calletro.gupoapp.entity.UserStatusResBean;
import com.calletro.gupoapp.entity.event.EventLogin;
import com.calletro.gupoapp.entity.event.EventMsg;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.GetShareInfoUtils;
import com.calletro.gupoapp.net.RetrofitClient;
import com.calletro.gupoapp.net.SignInUtils;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.BindCardActivity;
import com.calletro.gupoapp.ui.CircleListActivity;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.FavActivity;
import com.calletro.gupoapp.ui.FeedbackActivity;
import com.calletro.gupoapp.ui.LoginActivity;
import com.calletro.gupoapp.ui.MainTabActivity;
import com.calletro.gupoapp.ui.MyGoldActivity;
import com.calletro.gupoapp.ui.OrderListActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.calletro.gupoapp.utils.TTAdManagerHolder;
import com.calletro.gupoapp.widget.CircleImageView;
import com.calletro.gupoapp.widget.CustomScrollView;
import com.kongzue.dialog.v3.TipDialog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.youth.banner.Banner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so a single onClick switch serves several fragment views and the
 * buttons inside the reusable sign dialog.
 */
public class AccountSlidingMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Makes the "downloading" toast appear once per download. Repeated progress callbacks would
     * otherwise toast each time; onIdle clears the flag so the next download toasts again.
     */
    private boolean mHasShowDownloadActive = false;
    //下载监听
    TTAppDownloadListener mTTAppDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            mHasShowDownloadActive = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Only the first active-progress callback after idle sets the flag and shows the
            // toast; later ones fall through silently.
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                showToast("下载中，点击下载区域暂停");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            showToast("下载暂停，点击下载区域继续");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            showToast("下载失败，点击下载区域重新下载");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            showToast("安装完成，点击下载区域打开");
        }
    };
    /**
     * Holds the most recently loaded reward video; each successful loadAd replaces it.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Created lazily in loadAd, and recreated unconditionally when the SDK reports a successful
     * init through the TAG_NOTIFY_PANGOLIN_INIT_SUCCESS event.
     */
    private TTAdNative mTTAdNative;
    private List<BannerBean.AdListBean> mAdList;
    private Banner mBanner;

    /**
     * Sign-in entry. initView hides it, and its click handler still checks the session key before
     * opening the sign dialog.
     */
    private LinearLayout qiandaoLayout;

    private FrameLayout bannerlayout;

    private LinearLayout favLayout;
    private ImageView memberVipIv;
    private View mLlMyGold;
    /**
     * Express banner from loadPangolinBanner. It is set to null when loading fails and destroyed
     * in onDestroyView.
     */
    private TTNativeExpressAd mTTAd;
    private CircleImageView imgUserIcon;
    private TextView tvUsername;
    private TextView tvUserMobile;
    private TextView tvVersionName;
    private TextView tvLogoOut;
    private LinearLayout llSlidingQuestion;
    private LinearLayout llUserPrivacy;
    private LinearLayout llUserAgreement;
    private LinearLayout llSlidingFeedback;
    private LinearLayout llSlidingAbout;
    private LinearLayout llSlidingCooperation, publishLL;
    private RelativeLayout rlUiAccount, rlTopLayout;
    private ImageView imgTopPhone, huiyuanka;
    private ImageView imgAccount;
    private LinearLayout zunxiangTeQuan;

    private CustomScrollView mScrollView;
    private TextView mTvGoldRemain;
    private TextView mTvTotalIncome;
    private LinearLayout mLlBindCard;
    private View mLineBind;
    private View mRlInviteFriend;

    /**
     * Built on first use in showSignDialog and reused afterwards, so its listeners are attached
     * only once.
     */
    private Dialog mSignDialog;

    /**
     * Created on the first signIn call so its response listener is registered once; later calls
     * reuse it.
     */
    private SignInUtils mSignInUtils;

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void initView() {
        // EventBus delivers to the @Subscribe methods below only while this fragment is
        // registered; the call comes from the base fragment and runs before any view work.
        registerEvent();
        // Every lookup goes through layoutView, the view inflated from getLayoutRes; an id missing
        // from that layout leaves the field null.
        ll_my_circle = layoutView.findViewById(R.id.ll_my_circle);
        accountUnRegisterLL = layoutView.findViewById(R.id.account_unregister_ll);
        memberVipIv = layoutView.findViewById(R.id.member_vip_iv);
        huiyuanka = layoutView.findViewById(R.id.huiyuanka_iv);
        publishLL = layoutView.findViewById(R.id.ll_publish);


        qiandaoLayout = layoutView.findViewById(R.id.signLayout);
        // The sign-in row starts hidden regardless of login state.
        qiandaoLayout.setVisibility(View.GONE);

        zunxiangTeQuan = layoutView.findViewById(R.id.ll_zunxiangteiquan);
        bannerlayout = layoutView.findViewById(R.id.banner_layout);
        favLayout = layoutView.findViewById(R.id.ll_sliding_fav);

        imgUserIcon = layoutView.findViewById(R.id.img_user_icon);
        tvUsername = layoutView.findViewById(R.id.tv_username);
        llSlidingQuestion = layoutView.findViewById(R.id.ll_sliding_question);
        llUserPrivacy = layoutView.findViewById(R.id.ll_user_privacy);
        llUserAgreement = layoutView.findViewById(R.id.ll_user_agreement);
        llSlidingFeedback = layoutView.findViewById(R.id.ll_sliding_feedback);
        llSlidingAbout = layoutView.findViewById(R.id.ll_sliding_about);
        tvVersionName = layoutView.findViewById(R.id.tv_version_name);
        tvLogoOut = layoutView.findViewById(R.id.tv_logo_out);
        rlUiAccount = layoutView.findViewById(R.id.rl_ui_account);
        llSlidingCooperation = layoutView.findViewById(R.id.ll_sliding_cooperation);
        imgTopPhone = layoutView.findViewById(R.id.img_top_phone);
        tvUserMobile = layoutView.findViewById(R.id.tv_user_mobile);
        rlTopLayout = layoutView.findViewById(R.id.rl_top_layout);
        imgAccount = layoutView.findViewById(R.id.img_account);
        mScrollView = layoutView.findViewById(R.id.mScrollView);
        mTvGoldRemain = layoutView.findViewById(R.id.tv_gold_remain);
        mTvTotalIncome = layoutView.findViewById(R.id.tv_total_income);
        mLlBindCard = layoutView.findViewById(R.id.ll_bind_card);
        mLineBind = layoutView.findViewById(R.id.view_bind_line);
        mLlMyGold = layoutView.findViewById(R.id.ll_my_gold);
        mBanner = layoutView.findViewById(R.id.me_banner);
        mIvInviteBg = layoutView.findViewById(R.id.iv_invite_bg);
        mRlInviteFriend = layoutView.findViewById(R.id.rl_invite_friend);

        // The app icon shows until setBaseUserInfo loads the real avatar.
        imgUserIcon.setImageResource(R.drawable.gupo_app_icon);

        // 判断是否已经登录
        if (SharedPreferenceUtil.getUserHadLogined()) {
            // Initial state comes from stored preferences only, before the server refresh in
            // onResume arrives. The stored account is masked by getPhoneNumber, for example
            // 13812345678 shows as 138****5678.
            tvUsername.setText(SharedPreferenceUtil.getUserName());
            tvUserMobile.setText(getPhoneNumber(SharedPreferenceUtil.getUserAccount()));
            tvUserMobile.setVisibility(View.VISIBLE);

            tvLogoOut.setVisibility(View.VISIBLE);
            // The gold row stays hidden in both branches here, and also in onEvent and LoadLogout.
            mLlMyGold.setVisibility(View.GONE);
            accountUnRegisterLL.setVisibility(View.VISIBLE);
        } else {
            tvUsername.setText("未登录");
            tvUserMobile.setText("");
            tvLogoOut.setVisibility(View.GONE);
            mLlMyGold.setVisibility(View.GONE);

            tvUserMobile.setVisibility(View.GONE);
            accountUnRegisterLL.setVisibility(View.GONE);
        }
        // Shows the app version name from the host activity's package.
        tvVersionName.setText(SystemTool.getVersionName(getActivity()));
        huiyuanka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the member-card page URL from SFGlobal.env, with p=66 when bIsDebug is
                // false and p=57 when it is true, and opens it in ThemeWebViewActivity.
                if (!SFGlobal.bIsDebug) {
                    String url = "http://" + SFGlobal.env + "m.shop.example/#/vip?p=66";
                    ThemeWebViewActivity.jump(getBaseActivity(), url);
                } else {
                    String url = "http://" + SFGlobal.env + "m.shop.example/#/vip?p=57";
                    ThemeWebViewActivity.jump(getBaseActivity(), url);
                }
            }
        });

    }

    @Override
    public void onResume() {
        // Both requests are asynchronous and start together. LoadGetUsrInfo reads the login flag
        // as stored before the status reply arrives, so a login change found by getUserStatus
        // shows fully only on the next resume or on a TAG_REFRESH_USERINFO event.
        super.onResume();
        getUserStatus();

        LoadGetUsrInfo();
    }

    @Override
    public int getLayoutRes() {
        // Layout the base fragment inflates into layoutView.
        return R.layout.fragment_account_sliding_menu;
    }

    //添加用户基础信息
    private void setBaseUserInfo(GetUserInfoReturn data) {
        // Skips all view work when getActivity() is null, which happens when the fragment detaches
        // while the request is in flight.
        if (EmptyUtils.isNotEmpty(getActivity())) {
            // A null or empty image URL becomes "", which cannot load, so Glide shows the app icon
            // set as the error drawable.
            String usrImg = TextUtils.isEmpty(data.getUsrInfo().getImage()) ? "" : data.getUsrInfo().getImage();
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.gupo_app_icon)
                    .error(R.drawable.gupo_app_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getActivity()).load(usrImg).apply(options).into(imgUserIcon);
            GetUserInfoReturn.UserInfoBean userInfoBean = data.getUsrInfo();

            // The real name replaces whatever initView or onEvent put there.
            tvUsername.setText(userInfoBean.getName());
            tvUserMobile.setText(getPhoneNumber(userInfoBean.getPhone()));

            tvVersionName.setText(SystemTool.getVersionName(getActivity()));
            // The amounts are converted with String.valueOf, so the numbers show exactly as the
            // server sends them; LoadGetUsrInfo sets the same two fields just before calling here.
            mTvGoldRemain.setText(String.valueOf(userInfoBean.getMoneyAmount()));
            mTvTotalIncome.setText(String.valueOf(userInfoBean.getTotalMoneyAmount()));

            // Only level 1 counts as VIP. This global flag is also read by showSignResultDialog
            // and by the TAG_BIND_SUCCESS handler.
            Constant.IS_VIP = userInfoBean.getLevel() == 1;
            // VIP hides the bind-card row, its divider and the member-card image, and shows the
            // VIP badge; non-VIP reverses all four.
            if (Constant.IS_VIP) {
                mLlBindCard.setVisibility(View.GONE);
                mLineBind.setVisibility(View.GONE);
                huiyuanka.setVisibility(View.GONE);
                memberVipIv.setVisibility(View.VISIBLE);
            } else {
                mLlBindCard.setVisibility(View.VISIBLE);
                mLineBind.setVisibility(View.VISIBLE);
                huiyuanka.setVisibility(View.VISIBLE);
                memberVipIv.setVisibility(View.GONE);
            }
            // Copies the WeChat number and user id into SFGlobal so other screens can read them
            // without another request.
            SFGlobal.WX_NAME = userInfoBean.getWechatNumber();
            SFGlobal.USER_ID = userInfoBean.getUserId();
        }
    }


    @Override
    public void initListener() {
        // Casts the host to MainTabActivity and shows its customer-service dialog when the
        // activity is present.
        imgTopPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabActivity activity = (MainTabActivity) getActivity();
                if (EmptyUtils.isNotEmpty(activity)) {
                    activity.showCustomerDialog();
                }
            }
        });
        // The empty listener makes the account header clickable, so taps on it are consumed there.
        rlUiAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each of these info rows opens ThemeWebViewActivity with a title and a URL passed under
        // the WEB_VIEW_TITLE and WEB_VIEW_URL extras.
        llSlidingQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webViewIntent = new Intent(getActivity(), ThemeWebViewActivity.class);
                webViewIntent.putExtra("WEB_VIEW_TITLE", "常见问题");
                webViewIntent.putExtra("WEB_VIEW_URL", SFGlobal.ACCOUNT_QUESTION_URL);
                startActivity(webViewIntent);
            }
        });
        llUserPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userPrivacyIntent = new Intent(getActivity(), ThemeWebViewActivity.class);
                userPrivacyIntent.putExtra("WEB_VIEW_TITLE", "隐私声明");
                userPrivacyIntent.putExtra("WEB_VIEW_URL", SFGlobal.USER_PRIVACY_URL);
                startActivity(userPrivacyIntent);
            }
        });
        llUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userAgreementIntent = new Intent(getActivity(), ThemeWebViewActivity.class);
                userAgreementIntent.putExtra("WEB_VIEW_TITLE", "协议政策");
                userAgreementIntent.putExtra("WEB_VIEW_URL", SFGlobal.USER_PROTOCOL_URL);
                startActivity(userAgreementIntent);
            }
        });
        llSlidingFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback needs a logged-in user; otherwise the login screen opens instead.
                if (SharedPreferenceUtil.getUserHadLogined()) {
                    Intent feedbackIntent = new Intent(mActivity, FeedbackActivity.class);
                    startActivity(feedbackIntent);
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            }
        });
        llSlidingAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webViewIntent = new Intent(getActivity(), ThemeWebViewActivity.class);
                webViewIntent.putExtra("WEB_VIEW_TITLE", "关于我们");
                webViewIntent.putExtra("WEB_VIEW_URL", SFGlobal.ACCOUNT_ABOUT_URL);
                startActivity(webViewIntent);
            }
        });
        llSlidingCooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webViewIntent = new Intent(getActivity(), ThemeWebViewActivity.class);
                webViewIntent.putExtra("WEB_VIEW_TITLE", "商务合作");
                webViewIntent.putExtra("WEB_VIEW_URL", SFGlobal.ACCOUNT_BUSINESS_URL);
                startActivity(webViewIntent);
            }
        });

        /**
         * 退出登录
         */
        tvLogoOut.setOnClickListener(v -> {
            // true makes LoadLogout show the "logout succeeded" toast.
            LoadLogout(true);
        });

        // These six views share the fragment's onClick switch instead of individual listeners.
        mLlBindCard.setOnClickListener(this);
        mLlMyGold.setOnClickListener(this);
        mRlInviteFriend.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        tvUserMobile.setOnClickListener(this);
        tvUsername.setOnClickListener(this);

        zunxiangTeQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The order list needs login; the check uses the stored login flag.
                if (!SharedPreferenceUtil.getUserHadLogined()) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    Intent orderListIntent = new Intent(getActivity(), OrderListActivity.class);
                    startActivity(orderListIntent);
                }
            }
        });
        qiandaoLayout.setOnClickListener(v->{
            // Unlike the other entries, sign-in is gated on a non-empty session key rather than on
            // the login flag.
            if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                showSignDialog();
            } else {
                ActivityUtils.startActivity(LoginActivity.class);
            }
        });

        publishLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get DetailWebViewActivity with ITEM_TYPE 101 and the bottom bar
                // hidden; everyone else goes to login.
                if(!SharedPreferenceUtil.getUserHadLogined()){
                    ActivityUtils.startActivity(LoginActivity.class);
                }else {
                    Intent toMyPubIntent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                    toMyPubIntent.putExtra("ITEM_TYPE", 101);
                    toMyPubIntent.putExtra("WEB_VIEW_TITLE", "我的发布");
                    toMyPubIntent.putExtra("hideBtm", true);
                    ActivityUtils.startActivity(toMyPubIntent);
                }
            }
        });

        accountUnRegisterLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress, then after 1000 ms hides it, shows a success tip and logs out
                // without the logout toast.
                showNetProgress();
                // Handler() binds to the current thread's looper; click callbacks run on the main
                // thread, so the delayed runnable may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideNetProgress();
                        TipDialog.show(getBaseActivity(), "帐号注销成功", TipDialog.TYPE.SUCCESS);
                        LoadLogout(false);
                    }
                }, 1000);
            }
        });


        // Opens the circle list in "my" mode for logged-in users, otherwise the login screen.
        ll_my_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SharedPreferenceUtil.getUserHadLogined()){
                    ActivityUtils.startActivity(LoginActivity.class);
                }else {
                    Intent toCircleList = new Intent(getBaseActivity(), CircleListActivity.class);
                    toCircleList.putExtra("isMyMode", true);
                    ActivityUtils.startActivity(toCircleList);
                }
            }
        });
    }

    // 签到弹出广告
    public void showSignDialog() {
        // Inflates the dialog once. Its watch-video and close views call the fragment's onClick,
        // which is where both are handled.
        if (mSignDialog == null) {
            mSignDialog = new Dialog(context, R.style.loadingDialogStyle);
            View sign_view = View.inflate(context, R.layout.dialog_sign_see_video, null);
            mSignDialog.setContentView(sign_view);
            TextView tv_see_video = sign_view.findViewById(R.id.tv_see_video);
            tv_see_video.setOnClickListener(this);
            ImageView iv_close_sign_dialog = sign_view.findViewById(R.id.iv_close_sign_dialog);
            iv_close_sign_dialog.setOnClickListener(this);
        }
        // showDlg comes from the base fragment and is called every time, whether or not the dialog
        // was just built.
        showDlg(mSignDialog);
    }

    @Override
    public void onClick(View v) {
        // Views outside these ids fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_close_sign_dialog:
                hideDlg(mSignDialog);
                break;
            case R.id.tv_user_mobile:
            // Tapping the name or phone opens login only when logged out; when logged in it does
            // nothing.
            case R.id.tv_username:
                if (!SharedPreferenceUtil.getUserHadLogined()) {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_bind_card:
                ActivityUtils.startActivity(BindCardActivity.class);
                break;
            case R.id.ll_my_gold:
                Intent intent = new Intent(context, MyGoldActivity.class);
                startActivity(intent);
                break;
            // Closes the sign dialog before loading the reward video. Finishing the video is what
            // triggers signIn.
            case R.id.tv_see_video:
                hideDlg(mSignDialog);
                // Passed to loadAd as the AdSlot code id.
                String CodeID = "YOUR_REWARD_VIDEO_CODE_ID";
                loadAd(CodeID);
                break;
            case R.id.ll_sliding_fav:
                if (!SharedPreferenceUtil.getUserHadLogined()) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    startActivity(new Intent(mActivity, FavActivity.class));
                }
                break;
        }
    }

    public void signIn() {// 每日签到
        // Without network access nothing is sent and no dialog appears.
        if (checkNetWork()) {
            if (mSignInUtils == null) {
                mSignInUtils = new SignInUtils(this);
                // The generic response is cast to SignResultBean; the result dialog appears only
                // when both the bean and its result are non-empty.
                mSignInUtils.setOnNetListen(response -> {
                    SignResultBean bean = (SignResultBean) response;
                    if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getResult())) {
                        showSignResultDialog(bean.getResult());
                    }
                });
            }
            mSignInUtils.signIn();
        }
    }

    public void showSignResultDialog(SignResultBean.ResultBean bean) {
        // A fresh dialog is built on every call, unlike mSignDialog, so each lambda below closes
        // its own instance.
        Dialog dialog = new Dialog(context, R.style.loadingDialogStyle);
        View sign_result_view = View.inflate(context, R.layout.dialog_sign_card_hint_normal, null);
        TextView tv_sign_days = sign_result_view.findViewById(R.id.tv_sign_days);
        TextView tv_number = sign_result_view.findViewById(R.id.tv_number);
        TextView tv_update_benefit = sign_result_view.findViewById(R.id.tv_update_benefit);
        TextView tv_normal_hint = sign_result_view.findViewById(R.id.tv_normal_hint);
        TextView tv_give_up = sign_result_view.findViewById(R.id.tv_give_up);
        Button bt_get_card = sign_result_view.findViewById(R.id.bt_get_card);
        // For example, days 3 and payAmount 10 show "已连续签到3天" and "+10".
        tv_sign_days.setText("已连续签到" + bean.getDays() + "天");
        tv_number.setText("+" + bean.getPayAmount());
        ImageView iv_close = sign_result_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> hideDlg(dialog));
        // VIP users see only a "got it" button that closes the dialog. Others see the upgrade
        // hint, a give-up link that closes it, and a button that opens the black-card page and
        // then closes it.
        if (Constant.IS_VIP) {
            tv_normal_hint.setVisibility(View.GONE);
            tv_update_benefit.setVisibility(View.GONE);
            tv_give_up.setVisibility(View.GONE);
            bt_get_card.setText("我知道了");
            bt_get_card.setOnClickListener(v -> hideDlg(dialog));
        } else {
            // vipMore is the extra gold a VIP would have received for today's sign-in.
            tv_update_benefit.setText("升级VIP今日签到多得" + bean.getVipMore() + "金币");
            bt_get_card.setOnClickListener(v -> {
                Intent intent = new Intent(context, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "获取黑卡");
                intent.putExtra("WEB_VIEW_URL", Constant.BLACK_CARD_URL);
                startActivity(intent);
                hideDlg(dialog);
            });
            tv_give_up.setOnClickListener(v -> hideDlg(dialog));
        }
        // The content is set after all texts and listeners are configured, then shown through the
        // base helper.
        dialog.setContentView(sign_result_view);
        showDlg(dialog);
    }

    private void loadAd(String codeId) {
        // Returns before showing progress when the ad SDK is not initialised, so the tap closes
        // the sign dialog and nothing else happens.
        if (!TTAdManagerHolder.isPangolinAdInitSuccess()) {
            return;
        }
        // Progress stays up until the SDK reports an error or a cached video.
        showNetProgress();
        // Requests images sized to the full screen and tags the request with the stored user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setUserID(SharedPreferenceUtil.getUserId())
                .setOrientation(1)
                .build();
        // The native ad loader is created once and reused by later loads.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
        }
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {

                // Errors hide the progress and show the SDK's message as a toast; no sign-in
                // happens.
                hideNetProgress();
                showToast(message);
            }

            // Both cached-callback overloads only hide the progress, since display already starts
            // in onRewardVideoAdLoad.
            @Override
            public void onRewardVideoCached() {
                hideNetProgress();

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                hideNetProgress();

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Shows the video as soon as it loads, then attaches the interaction and download
                // listeners to the same ad object.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.showRewardVideoAd(getActivity());
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                        // Sign-in is tied to the video completing, not to onRewardVerify, so a
                        // skipped or failed video never calls signIn.
                        signIn();
                    }

                    @Override
                    public void onVideoError() {
                    }

                    /**
                     * 视频播放完成后，奖励验证回调
                     * rewardVerify：是否有效
                     * rewardAmount：奖励数量
                     * rewardName：奖励名称
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Sends download progress for app-download ads to the shared listener and its
                // toasts.
                mttRewardVideoAd.setDownloadListener(mTTAppDownloadListener);
            }
        });
    }

    private void LoadLogout(boolean isShowToast) {
        // Clears cookies and the stored login flag, CSRF token and session key before touching the
        // views.
        RetrofitClient.cookieJar.clear();
        SharedPreferenceUtil.setUserHadLogined(false);
        SharedPreferenceUtil.setUserCsrf("");
        SharedPreferenceUtil.setUserSessionKey("");

        // Mirrors the logged-out branch of initView, and also hides the VIP badge and resets the
        // global VIP flag.
        tvUsername.setText("未登录");
        tvUserMobile.setText("");
        tvUserMobile.setVisibility(View.GONE);
        memberVipIv.setVisibility(View.GONE);
        Constant.IS_VIP = false;

        tvLogoOut.setVisibility(View.GONE);
        accountUnRegisterLL.setVisibility(View.GONE);
        mLlMyGold.setVisibility(View.GONE);
        if (isShowToast) {
            showToast("退出登录成功");
        }

        // Stops push delivery and broadcasts EventLogout with isLogout set, so other subscribers
        // can react to the logout.
        JPushInterface.stopPush(LMarketApplication.getContext());
        EventLogout logout = new EventLogout();
        logout.isLogout = true;
        EventBus.getDefault().post(logout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLogin loginEvent) {
        // Shows the masked stored account in the name field. VIP state and gold are not refreshed
        // here; they arrive through onResume or a TAG_REFRESH_USERINFO event.
        if (loginEvent != null) {
            tvUsername.setText(getPhoneNumber(SharedPreferenceUtil.getUserAccount()));
            tvUsername.setVisibility(View.VISIBLE);
            tvLogoOut.setVisibility(View.VISIBLE);
            accountUnRegisterLL.setVisibility(View.VISIBLE);
            mLlMyGold.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg msg) {
        // The tag checks are independent ifs, but a single tag string can match only one of them.
        String tag = msg.getTag();
        if (TextUtils.equals("TAG_REFRESH_USERINFO", tag)) {
            LoadGetUsrInfo();
        }
        // Runs only while the fragment is visible. The message data must be a Boolean, since it is
        // unboxed to start or stop the banner's auto play.
        if (TextUtils.equals("TAG_DRAG_UPDATE", tag) && isVisible()) {
            boolean isRefresh = (boolean) msg.getData();
            if (EmptyUtils.isNotEmpty(mBanner) && mBanner.getVisibility() == View.VISIBLE) {
                if (isRefresh) {
                    mBanner.startAutoPlay();
                } else {
                    mBanner.stopAutoPlay();
                }
            }
        }
        if (TextUtils.equals("TAG_BIND_SUCCESS", tag)) {
            // Reapplies VIP-dependent visibility from the cached Constant.IS_VIP without a new
            // request; the VIP badge is left as it was.
            if (Constant.IS_VIP) {
                mLlBindCard.setVisibility(View.GONE);
                mLineBind.setVisibility(View.GONE);
                huiyuanka.setVisibility(View.GONE);
            } else {
                mLlBindCard.setVisibility(View.VISIBLE);
                mLineBind.setVisibility(View.VISIBLE);
                huiyuanka.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.equals("TAG_NOTIFY_PANGOLIN_INIT_SUCCESS", tag)) {
            // Checks init again, recreates the ad loader and loads a banner; loadbanner has no
            // other caller in this class.
            if (TTAdManagerHolder.isPangolinAdInitSuccess()) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
                loadbanner();
            }
        }
    }

    // 将手机号码中间四位替换为 ****
    public String getPhoneNumber(String phone) {
        // Null, empty or shorter-than-8 input is returned unchanged.
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone);
        // Replaces the characters at indexes 3 through 6. For example, "13812345678" becomes
        // "138****5678" and "12345678" becomes "123****8".
        sb.replace(3, 7, "****");
        return sb.toString();
    }

    /**
     * Created lazily by getShareInfo so its listener is registered once.
     */
    private GetShareInfoUtils mGetShareInfoUtils;
    private ShareInfoBean.InviteConfBean mShareInfoBean;
    private ImageView mIvInviteBg;
    private LinearLayout ll_my_circle;
    private LinearLayout accountUnRegisterLL;

    /**
     * On a response with invite config, shows the invite row at 21% of the screen width and loads
     * its background image; at width 1080 the height is (int) 226.8, which is 226.
     */
    public void getShareInfo() {// 获取分享链接信息
        if (mGetShareInfoUtils == null) {
            mGetShareInfoUtils = new GetShareInfoUtils(this);
            mGetShareInfoUtils.setOnNetListen(response -> {
                ShareInfoBean bean = (ShareInfoBean) response;
                if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getInviteConf())) {
                    mShareInfoBean = bean.getInviteConf();
                    mRlInviteFriend.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlInviteFriend.getLayoutParams();
                    params.height = (int) (ScreenUtils.getScreenWidth() * 0.21f);
                    mRlInviteFriend.setLayoutParams(params);
                    GlideUtils.display(mIvInviteBg, mShareInfoBean.getImgUrl());
                }
            });
        }
        mGetShareInfoUtils.getShareInfo();
    }

    private void getUserStatus() {
        // A non-empty uid marks the user as logged in and stores the CSRF value as the session key
        // along with the name and id. An empty uid clears the account data, keeps the CSRF value
        // in the CSRF slot and clears the login flag. A null response changes nothing.
        BaseCom.getUserStatus(new AppointSubscriber<UserStatusResBean>() {
            @Override
            public void onNext(UserStatusResBean userStatusResBean) {
                super.onNext(userStatusResBean);
                Logger.v("call_http_success:" + new Gson().toJson(userStatusResBean));
                if (userStatusResBean != null) {

                    String userCsrf = userStatusResBean.getCsrf();
                    String nickname = userStatusResBean.getNickname();

                    String uid = userStatusResBean.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        SharedPreferenceUtil.setUserSessionKey(userCsrf);
                        SharedPreferenceUtil.setUserName(nickname);
                        SharedPreferenceUtil.setUserId(uid);
                        SharedPreferenceUtil.setUserHadLogined(true);
                    } else {
                        SharedPreferenceUtil.setUserAccount("");
                        SharedPreferenceUtil.setUserCsrf(userCsrf);
                        SharedPreferenceUtil.setUserId("");
                        SharedPreferenceUtil.setUserName("");
                        SharedPreferenceUtil.setUserSessionKey("");
                        SharedPreferenceUtil.setUserHadLogined(false);
                    }

                }

            }
        });
    }

    public void loadPangolinBanner() {
        // On error the container is emptied and hidden and mTTAd is cleared; on load the container
        // is shown and the ad is kept for destruction in onDestroyView.
        AdManger.getInstance().loadAdBanner(1, bannerlayout, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {
                bannerlayout.removeAllViews();
                bannerlayout.setVisibility(View.GONE);
                mTTAd = null;
            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                bannerlayout.setVisibility(View.VISIBLE);
                mTTAd = ad;
            }

            @Override
            public void onExpressRenderSuccess() {
            }
        });
    }

    UnifiedBannerView bv;

    /**
     * 获取广点通(GDT) Banner 广告控件，已有的控件会先被移除并销毁，新控件每 30 秒自动刷新。
     * */
    private UnifiedBannerView getBanner() {
        // The container is shown before any ad arrives. removeAllViews also clears a banner left
        // by the other SDK, and onNoAD only logs, so an empty container can stay visible.
        bannerlayout.setVisibility(View.VISIBLE);
        if (bv != null) {
            bannerlayout.removeView(bv);
            bannerlayout.removeAllViews();
            bv.destroy();
        }
        String gdtPosID = "YOUR_GDT_BANNER_POS_ID";
        bv = new UnifiedBannerView(getBaseActivity(), gdtPosID, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.e("tag", "gdt and banner adError " + error.getErrorMsg() + " code is: " + error.getErrorCode());
            }

            @Override
            public void onADReceive() {
                Log.e("tag", "gdt and banner onADReceive");
            }

            @Override
            public void onADExposure() {
                Log.e("tag", "gdt and banner onADExposure");
            }

            @Override
            public void onADClosed() {
                Log.e("tag", "gdt and banner onADClosed");
            }

            @Override
            public void onADClicked() {
                Log.e("tag", "gdt and banner onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.e("tag", "gdt and banner onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Log.e("tag", "gdt and banner onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                Log.e("tag", "gdt and banner onADCloseOverlay");
            }
        });
        bv.setRefresh(30);
        bannerlayout.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams () {
        // Width is the full screen width and height is width divided by 6.4; at 1080 px that gives
        // Math.round(168.75), which is 169.
        Point screenSize = new Point();
        getBaseActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(  screenSize.x   / 6.4f));
    }

    boolean canLoadAd = false;

    // 按拉取次数在穿山甲与广点通 Banner 之间交替
    private void loadbanner() {
        // The stored config defaults to true; when false, nothing loads and the counter does not
        // advance.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd) {
            return;
        }
        // The counter persists across launches. Even values pick loadPangolinBanner, but only if
        // TTAdManagerHolder.sInit is set; odd values pick the other SDK. For example, 0 loads the
        // first kind and stores 1, and the next call loads the second kind and stores 2. The
        // counter advances even when the even branch skips loading.
        int bannerFetchNum = MMKVUtils.INSTANCE.getInt("banner_fetch_count", 0);
        if (bannerFetchNum % 2 == 0) {
            if (TTAdManagerHolder.sInit) {
                loadPangolinBanner();
            }
        } else {
            getBanner().loadAD();
        }
        MMKVUtils.INSTANCE.putInt("banner_fetch_count", bannerFetchNum + 1);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both banners are destroyed with the view, and any exception is swallowed so SDK teardown
        // cannot break view destruction.
        try {
            if (mTTAd != null) {
                mTTAd.destroy();
            }
            if (bv != null) {
                bv.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    private void LoadGetUsrInfo() {
        // Runs only when the stored flag says logged in and sends the stored session key. A null
        // response or a missing usrInfo leaves the views untouched; otherwise the gold fields are
        // set and setBaseUserInfo fills in the rest.
        if (SharedPreferenceUtil.getUserHadLogined()) {
            Logger.v("call_http_success:" + "LoadGetUsrInfo and login userid is: " + SharedPreferenceUtil.getUserId());
            BaseCom.getUsrInfo(SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<GetUserInfoReturn>() {
                @Override
                public void onNext(GetUserInfoReturn getUserInfoReturn) {
                    if (EmptyUtils.isNotEmpty(getUserInfoReturn) && EmptyUtils.isNotEmpty(getUserInfoReturn.getUsrInfo())) {
                        Logger.v("call_http_success:" + new Gson().toJson(getUserInfoReturn));
                        GetUserInfoReturn.UserInfoBean userInfoBean = getUserInfoReturn.getUsrInfo();
                        mTvGoldRemain.setText(String.valueOf(userInfoBean.getMoneyAmount()));
                        mTvTotalIncome.setText(String.valueOf(userInfoBean.getTotalMoneyAmount()));
                        setBaseUserInfo(getUserInfoReturn);
                    }
                }
            });
        }
    }
}

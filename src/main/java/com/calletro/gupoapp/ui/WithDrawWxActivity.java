/*
 * Shows a withdrawal screen where the user picks a cash amount from one of two grids of preset
 * values and has it paid out after an Alipay account authorization. initView reads the coin
 * balance and the coins-per-yuan ratio from the "extra_withdraw_money" MoneyAmountBean extra and
 * shows the balance and its cash value. The grid click listeners store the picked amount in
 * mMoneyNum and clear the other grid's selection. The withdraw button runs the checks in withDraw
 * and then starts an Alipay OpenAuthTask. On success, openAuthCallback hands the auth code to
 * doTransferToAli, which submits the coin cost, opens a success or failure screen and finishes.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.OpenAuthTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.NumberUtils;
import com.calletro.baselibrary.utils.StringUtils;
import com.calletro.baselibrary.widget.RecyclerViewInScrollView;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.WithdrawAdapter;
import com.calletro.gupoapp.entity.AddWithdrawalDTO;
import com.calletro.gupoapp.entity.AliTransferResponse;
import com.calletro.gupoapp.entity.MoneyAmountBean;
import com.calletro.gupoapp.entity.WithdrawBean;
import com.calletro.gupoapp.utils.TopBarViewUtils;
import com.calletro.gupoapp.utils.WithdrawMoneyToAliUtils;
import com.calletro.gupoapp.utils.WithdrawMoneyUtils;
import com.calletro.gupoapp.utils.WxUtils;
import com.calletro.gupoapp.widget.SpaceItemDecoration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：微信提现
 */
public class WithDrawWxActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = WithDrawWxActivity.class.getSimpleName();
    /**
     * Preset cash amounts for the fast grid, in the same unit as the "1人民币" in the exchange label;
     * boxed Integer so that Arrays.asList gives the List<Integer> the adapter takes.
     */
    private Integer[] mFastStr = {1, 2, 5, 10, 30, 50};
    private Integer[] mSlowStr = {100, 200, 500};
    private RecyclerViewInScrollView mRvSlow;
    private RecyclerViewInScrollView mRvFast;
    private Button mBtWithdraw;
    /**
     * Account input that withDraw checks only while it is visible.
     */
    private EditText mEtAlipayNo;
    private WithdrawMoneyUtils mWithdrawMoneyUtils;
    private View mRlHintRoot;
    private WithdrawMoneyToAliUtils withdrawMoneyToAliUtils;
    private AddWithdrawalDTO aliTransferResponse;
    /**
     * Coin balance read from the intent extra; it stays 0 when the extra is missing.
     */
    private double mTotalMoney;
    /**
     * Cash amount of the latest grid pick, written by the item click listeners; it stays 0 until
     * the user picks one.
     */
    private int mMoneyNum;
    /**
     * Coins needed for one yuan; a value of 0 makes initView close the screen.
     */
    private double mExchangeRatio;
    private MoneyAmountBean mAmountBean;
    private TextView mTvGoldNum;
    private TextView mTvPriceNum;
    private TextView mTvExDesc;
    private TextView mTvFast;
    private TextView mTvSlow;
    private TextView mTvDescTitle;
    private TextView mTvDescContent;
    private View mRlTopHint;
    private View mRlTopBar;
    private TextView mTvIncrease;
    private View mIvClose;

    private WithdrawAdapter mFastAdapter;
    private WithdrawAdapter mSlowAdapter;

    /**
     * 对外授权请求返回结果
     */
    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle) {
            // 9000 表示授权成功，取 auth_code 发起提现
            if (resultCode == 9000) {
                // An authorization that succeeds but carries no non-empty auth_code does nothing
                // at all, with no toast and no transfer.
                if (bundle != null && !StringUtils.isNullOrEmpty(bundle.getString("auth_code"))) {
                    doTransferToAli(bundle.getString("auth_code"));
                }
            } else {
                // Any other result code shows the memo text Alipay returned.
                showToast(memo);
            }
        }
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_withdraw_wx);
    }

    @Override
    public void initView() {
        //顶部工具栏View
        TopBarViewUtils.initTopBarView(mRlTopBar, v -> this.finish(), "钱包");
        // Both grids use three columns with 20dp spacing, matching the three-column
        // SpaceItemDecoration.
        mRvSlow.setLayoutManager(new GridLayoutManager(this, 3));
        mRvFast.setLayoutManager(new GridLayoutManager(this, 3));
        mRvSlow.addItemDecoration(new SpaceItemDecoration(3, SizeUtils.dp2px(20), false));
        mRvFast.addItemDecoration(new SpaceItemDecoration(3, SizeUtils.dp2px(20), false));
        mFastAdapter = new WithdrawAdapter();
        mFastAdapter.bindToRecyclerView(mRvFast);
        List<Integer> fastData = Arrays.asList(mFastStr);
        mFastAdapter.setNewData(fastData);

        mSlowAdapter = new WithdrawAdapter();
        mSlowAdapter.bindToRecyclerView(mRvSlow);
        List<Integer> slowData = Arrays.asList(mSlowStr);
        mSlowAdapter.setNewData(slowData);

        mAmountBean = (MoneyAmountBean) getIntent().getSerializableExtra("extra_withdraw_money");
        // Without the extra the method stops here, so the balance labels stay unfilled and the
        // balance and ratio stay 0.
        if (EmptyUtils.isEmpty(mAmountBean)) return;

        mTotalMoney = mAmountBean.getMyMoneyAmountDTO().getMoneyAmount();
        mExchangeRatio = mAmountBean.getExchangeRatio();
        mTvGoldNum.setText(NumberUtils.replace0(mTotalMoney));
        // A ratio of 0 would make the cash value below infinite and every amount cost zero coins,
        // so the screen closes instead.
        if (mExchangeRatio == 0) {
            finish();
            return;
        } else {
            mRlHintRoot.setVisibility(View.GONE);
        }
        mTvIncrease.setText(mAmountBean.getVipAddRatio());
        // Cash value is coins divided by ratio, for example 25000 coins at a ratio of 10000 gives
        // 2.5 before formatting.
        mTvPriceNum.setText("¥" + NumberUtils.format2((float) (mTotalMoney / mExchangeRatio)));
        mTvExDesc.setText(NumberUtils.replace0(mExchangeRatio) + "金币兑换1人民币");
        mTvDescContent.setText(getString(R.string.withdraw_desc));
    }

    @Override
    public void initListener() {
        mBtWithdraw.setOnClickListener(this);
        // Picking in one grid clears the other grid's selection, so withDraw sees at most one
        // selected index across both.
        mFastAdapter.setOnItemClickListener((adapter, view, position) -> {
            mSlowAdapter.setSelectIndex(-1);
            mFastAdapter.setSelectIndex(position);
            mMoneyNum = mFastAdapter.getItem(position);
        });
        mSlowAdapter.setOnItemClickListener((adapter, view, position) -> {
            mFastAdapter.setSelectIndex(-1);
            mSlowAdapter.setSelectIndex(position);
            mMoneyNum = mSlowAdapter.getItem(position);
        });

        mIvClose.setOnClickListener(this);
        mRlTopHint.setOnClickListener(this);
    }

    /**
     * 提现系统
     */
    private void withDraw() {
        //提现金额
        if (mFastAdapter.getSelectIndex() == -1 && mSlowAdapter.getSelectIndex() == -1) {
            showToast("请先选择提现金额");
            return;
        }
        //账户余额
        if (mMoneyNum * mExchangeRatio > mTotalMoney) {
            showToast("提现金额大于账户余额");
            return;
        }

        //账号
        if (mEtAlipayNo.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(mEtAlipayNo.getText().toString())) {
            showToast("请输入您的支付宝账号！");
            return;
        }
        // Passing every check only starts authorization; the transfer itself is sent later from
        // openAuthCallback.
        withDrawToAli();
    }

    /**
     * 提现金额到微信
     */
    private void doWithDrawToWeixin() {
        // The progress indicator shown here is hidden again by each listener outcome: complete,
        // error or cancel.
        if (WxUtils.isWeixinAvilible(this)) {
            showNetProgress();
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            ShareSDK.setActivity(this);
            wechat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (hashMap != null) {
                        String paramOpenId = (String) hashMap.get("openid");
                        String paramUserName = (String) hashMap.get("nickname");
                        String headimgurl = (String) hashMap.get("headimgurl");
                        if (EmptyUtils.isNotEmpty(paramOpenId)) {
                            // The helper is created once, and its listeners are attached only at
                            // creation.
                            if (EmptyUtils.isEmpty(mWithdrawMoneyUtils)) {
                                mWithdrawMoneyUtils = new WithdrawMoneyUtils(this);
                                mWithdrawMoneyUtils.setOnErrorListen(() -> hideNetProgress());
                                mWithdrawMoneyUtils.setOnNetListen(result -> {
                                    hideNetProgress();
                                    WithdrawBean responseData = (WithdrawBean) result;
                                    if (EmptyUtils.isNotEmpty(responseData) && EmptyUtils.isNotEmpty(responseData.getResult())) {

                                    }
                                });
                            }
                            // Sends the coin cost, not the yuan amount, together with the WeChat
                            // openid, nickname and avatar and the account text.
                            mWithdrawMoneyUtils.withdrawMoney(String.valueOf(NumberUtils.replace0(mMoneyNum * mExchangeRatio)), paramUserName, headimgurl, paramOpenId, mEtAlipayNo.getText().toString());
                        }
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    hideNetProgress();
                    // The error toast is posted with runOnUiThread so that it is shown on the UI
                    // thread.
                    runOnUiThread(() -> showToast(throwable.getMessage()));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    hideNetProgress();
                }
            });
            // Asks WeChat for the user's profile; the result arrives in the listener set above.
            wechat.showUser(null);
        } else {
            showToast("请先安装微信");
        }
    }


    /**
     * 支付宝授权与提现
     */
    private void withDrawToAli() {
        // OpenAuthTask reads the authorization page address from the "url" key of this map.
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init");
        // The first argument is the scheme Alipay uses to return to the app, and the result is
        // delivered to openAuthCallback.
        new OpenAuthTask(this).execute("com.calletro.dailydesign.alipay",
                OpenAuthTask.BizType.AccountAuth, params, openAuthCallback, false);

    }

    private void doTransferToAli(String authCode) {
        // The helper is reused between calls, but its listeners are set again each time before the
        // request is sent.
        if (EmptyUtils.isEmpty(withdrawMoneyToAliUtils)) {
            withdrawMoneyToAliUtils = new WithdrawMoneyToAliUtils(this);
        }
        withdrawMoneyToAliUtils.setOnErrorListen(() -> hideNetProgress());
        withdrawMoneyToAliUtils.setOnNetListen(result -> {
            hideNetProgress();
            // Serializing and reparsing with fastjson turns whatever object the helper returns
            // into an AliTransferResponse.
            AliTransferResponse payResult = JSON.parseObject(JSON.toJSONString(result), AliTransferResponse.class);
            if (payResult.getResult().isSuccess()) {
                // 跳转提现成功界面
                Intent fastWithdrawWaitIntent = new Intent(this, RechargeSuccessActivity.class);
                ActivityUtils.startActivity(fastWithdrawWaitIntent);

            } else {// 根据错误或提现失败
                Intent intent = new Intent(this, WithdrawFailActivity.class);
                // Passes the yuan amount as an int, which WithdrawFailActivity reads with
                // getIntExtra.
                intent.putExtra("extra_withdraw_money", mMoneyNum);
                startActivity(intent);
            }
            // The screen closes after either outcome, so the user comes back from the result page
            // to the screen below this one.
            this.finish();
        });

        // Sends the coin cost, mMoneyNum times the ratio, together with the auth code from Alipay.
        withdrawMoneyToAliUtils.withdrawMoney(String.valueOf(NumberUtils.replace0(mMoneyNum * mExchangeRatio)), authCode);

    }

    @Override
    protected void initId() {
        // initView and initListener dereference these views, so they must be looked up before
        // either of them runs.
        mRlTopBar = findViewById(R.id.rl_topbar);
        mTvGoldNum = findViewById(R.id.tv_gold_number);
        mTvPriceNum = findViewById(R.id.tv_price_number);
        mTvExDesc = findViewById(R.id.tv_exchange_desc);
        mTvFast = findViewById(R.id.tv_fast);
        mTvSlow = findViewById(R.id.tv_slow);
        mTvDescTitle = findViewById(R.id.tv_withdraw_desc_title);
        mTvDescContent = findViewById(R.id.tv_withdraw_desc);
        mRvFast = findViewById(R.id.rv_fast);
        mRvSlow = findViewById(R.id.rv_slow);
        mBtWithdraw = findViewById(R.id.bt_withdraw);
        mRlTopHint = findViewById(R.id.rl_gold_hint);
        mRlHintRoot = findViewById(R.id.rl_hint_root);
        mTvIncrease = findViewById(R.id.tv_increase);
        mIvClose = findViewById(R.id.iv_close);
        mEtAlipayNo = findViewById(R.id.txt_alipay_no);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_withdraw:    //提现
                withDraw();
                break;
            case R.id.iv_close: //关闭
                // Dismisses the hint block; nothing in this class shows it again.
                mRlHintRoot.setVisibility(View.GONE);
                break;
            case R.id.rl_gold_hint:
                // Opens the promotional link in the in-app web view only when the bean carries a
                // non-empty URL.
                if (EmptyUtils.isNotEmpty(mAmountBean.getLinkUrl())) {
                    Intent intent = new Intent(this, ThemeWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_URL", mAmountBean.getLinkUrl());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Formats each key of the bundle as "key=>value" on its own line and returns "null" for a null
     * bundle.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }
}

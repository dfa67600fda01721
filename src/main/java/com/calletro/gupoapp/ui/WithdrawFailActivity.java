/*
 * Shows the failure result of a withdrawal, reusing the fast-withdraw wait layout with its title
 * and status set to failure and the wait description hidden. initView reads the int amount sent by
 * the withdraw screen and shows it. The back button returns to MainTabActivity and the customer
 * button opens the customer service dialog.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.NumberUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.utils.TopBarViewUtils;

import java.math.BigDecimal;

/**
 * 提现失败页面
 */
public class WithdrawFailActivity extends BaseActivity implements View.OnClickListener {
    private View mRlTop;
    private TextView mTvMoney;
    private Button mBtBack;
    private TextView mTvSubmitStatus;
    private View mLlWait;
    private Button mBtCustomer;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fast_withdraw_wait);
    }

    @Override
    public void initView() {
        // The sender puts an int amount; when the extra is missing the page shows 0.
        int withdrawMoney = getIntent().getIntExtra("extra_withdraw_money", 0);
        mRlTop = findViewById(R.id.rl_topbar);
        mTvMoney = findViewById(R.id.tv_money);
        mBtBack = findViewById(R.id.bt_back);
        mTvSubmitStatus = findViewById(R.id.tv_submit_status);
        mLlWait = findViewById(R.id.ll_wait_status);
        mBtCustomer = findViewById(R.id.bt_customer);

        TopBarViewUtils.initTopBarView(mRlTop, v -> this.finish(), "提现失败");
        mTvSubmitStatus.setText("提现失败");
        findViewById(R.id.tv_wait_desc).setVisibility(View.GONE);
        // Goes through Double.toString, so an amount of 5 becomes "5.0", then 5.0, before replace0
        // formats it into the product_money string.
        BigDecimal b = new BigDecimal(Double.toString(withdrawMoney));
        mTvMoney.setText(String.format(getString(R.string.product_money), NumberUtils.replace0(b.doubleValue())));
        mBtBack.setOnClickListener(this);
        mBtCustomer.setOnClickListener(this);
    }


    /**
     * 点击事件
     *
     * @param v 返回、联系客服
     */
    @Override
    public void onClick(View v) {
        // 返回到主页面
        if (v.getId() == R.id.bt_back) {
            Intent intent = new Intent();
            intent.setClass(context, MainTabActivity.class);
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainTabActivity
            // and reuses that instance instead of starting a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // This page is closed as well, so pressing back from the main tab does not return
            // here.
            finish();
        } else if (v.getId() == R.id.bt_customer) {
            showCustomerDialog();
        }
    }
}

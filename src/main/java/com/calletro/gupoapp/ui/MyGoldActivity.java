/*
 * Shows the user's coin balance and lifetime total, a two-page ViewPager of account and
 * expenditure detail fragments, and a withdraw button. initView builds the pager and shows a
 * progress indicator; onResume fetches the amount through GetMoneyAmountUtils, whose callbacks
 * hide the indicator and, on success, fill the text views and keep mAmountBean and mDtoBean for
 * the withdraw and hint clicks. Tab clicks set the pager page, and page changes restyle the tabs
 * through setDetailStatus.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.entity.MoneyAmountBean;
import com.calletro.gupoapp.net.GetMoneyAmountUtils;
import com.calletro.gupoapp.ui.fragment.AccountDetailFragment;
import com.calletro.gupoapp.ui.fragment.ExpandDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class MyGoldActivity extends BaseActivity implements View.OnClickListener {


    private View mIvBack;
    private TextView mTvIncome;
    private Button mBtWithdraw;
    private TextView mTvTotalIncome;
    private View mRlAccountDetail;
    private View mRlExpendDetail;
    private TextView mTvAccountDetail;
    private TextView mTvExpendDetail;
    private View mLineAccount;
    private View mLineExpend;
    private ViewPager mViewPager;
    private View mRlTopHint;
    private View mRlHintRoot;
    private TextView mTvIncrease;
    private View mIvClose;

    /**
     * Page titles, in the same order as the fragments added in initView: index 0 account details,
     * index 1 expenditure details.
     */
    private String[] titles = {"已到账明细", "支出明细"};
    private GetMoneyAmountUtils mAmountUtils;
    /**
     * Last amount response; null until the first fetch delivers one.
     */
    private MoneyAmountBean mAmountBean;
    private MoneyAmountBean.MyMoneyAmountDTOBean mDtoBean;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_my_gold);
    }

    @Override
    public void initView() {
        // Reads view fields, so initId must have populated them before this runs.
        mRlHintRoot.setVisibility(View.GONE);
        List<BaseFragment> list = new ArrayList<>();
        list.add(new AccountDetailFragment());
        list.add(new ExpandDetailFragment());
        StudyAdapter adapter = new StudyAdapter(getSupportFragmentManager(), list, titles);
        mViewPager.setAdapter(adapter);
        // Hidden again by either listener set in onResume, on success or on error.
        showNetProgress();
    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mRlAccountDetail.setOnClickListener(this);
        mRlExpendDetail.setOnClickListener(this);
        mBtWithdraw.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mRlTopHint.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setDetailStatus(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The utility and its listeners are created once, while the amount is requested on every
        // resume, so the balance refreshes whenever the user comes back to this screen.
        if (mAmountUtils == null) {
            mAmountUtils = new GetMoneyAmountUtils(this);
            mAmountUtils.setOnNetListen(o -> {
                hideNetProgress();
                // The response is stored in mAmountBean inside the condition even when it turns
                // out empty; the text views and mDtoBean change only when it and its DTO are both
                // non-empty.
                if (EmptyUtils.isNotEmpty(mAmountBean = (MoneyAmountBean) o)) {
                    if (EmptyUtils.isNotEmpty(mAmountBean.getMyMoneyAmountDTO())) {
                        mDtoBean = mAmountBean.getMyMoneyAmountDTO();
                        mTvIncome.setText(String.valueOf(mDtoBean.getMoneyAmount()));
                        mTvTotalIncome.setText("累计赚取 " + mDtoBean.getTotalMoneyAmount() + "个金币");

                        mTvIncrease.setText(mAmountBean.getVipAddRatio());
                    }
                }
            });
            mAmountUtils.setOnErrorListen(() -> {
                hideNetProgress();
            });
        }
        mAmountUtils.getMoneyAmount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_account_detail:
                // setCurrentItem triggers onPageSelected, which restyles the tabs, so clicks and
                // swipes share one styling path.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rl_expend_detail:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.bt_withdraw:
                // Withdrawal is refused with a toast while no DTO has loaded or the balance is 0;
                // otherwise the whole amount bean goes to WithDrawWxActivity.
                if (EmptyUtils.isEmpty(mDtoBean) || (mDtoBean != null && mDtoBean.getMoneyAmount() == 0)) {
                    showToast("暂无可提现金额");
                    return;
                }
                if (EmptyUtils.isNotEmpty(mAmountBean)) {
                    Intent intent = new Intent(this, WithDrawWxActivity.class);
                    intent.putExtra("extra_withdraw_money", mAmountBean);
                    startActivity(intent);
                }
                break;
            case R.id.iv_close:
                // Hides the hint only for this activity instance; nothing is stored.
                mRlHintRoot.setVisibility(View.GONE);
                break;
            case R.id.rl_gold_hint:
                // Opens the hint's link only when the response carries one.
                if (EmptyUtils.isNotEmpty(mAmountBean.getLinkUrl())) {
                    Intent intent = new Intent(this, ThemeWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_URL", mAmountBean.getLinkUrl());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * true highlights the expenditure tab (page 1) and false the account tab (page 0): the active
     * label gets color_1f1f1f and fake bold, the other color_666666, and only the active underline
     * is visible, while INVISIBLE keeps the hidden line's space so the layout does not shift.
     */
    public void setDetailStatus(boolean isExpendData) {
        mTvAccountDetail.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), isExpendData ? R.color.color_666666 : R.color.color_1f1f1f));
        mTvExpendDetail.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), isExpendData ? R.color.color_1f1f1f : R.color.color_666666));
        mTvAccountDetail.getPaint().setFakeBoldText(!isExpendData);
        mTvExpendDetail.getPaint().setFakeBoldText(isExpendData);
        mLineAccount.setVisibility(isExpendData ? View.INVISIBLE : View.VISIBLE);
        mLineExpend.setVisibility(isExpendData ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds each view field from activity_my_gold; the other methods rely on these being set.
     */
    @Override
    protected void initId() {
        mIvBack = findViewById(R.id.img_back);
        mTvIncome = findViewById(R.id.tv_income);
        mBtWithdraw = findViewById(R.id.bt_withdraw);
        mTvTotalIncome = findViewById(R.id.tv_total_income);
        mRlAccountDetail = findViewById(R.id.rl_account_detail);
        mRlExpendDetail = findViewById(R.id.rl_expend_detail);
        mTvAccountDetail = findViewById(R.id.tv_account_detail);
        mTvExpendDetail = findViewById(R.id.tv_expend_detail);
        mLineAccount = findViewById(R.id.line_account_detail);
        mLineExpend = findViewById(R.id.line_expand_detail);
        mViewPager = findViewById(R.id.account_viewPager);
        mRlTopHint = findViewById(R.id.rl_gold_hint);
        mRlHintRoot = findViewById(R.id.rl_hint_root);
        mTvIncrease = findViewById(R.id.tv_increase);
        mIvClose = findViewById(R.id.iv_close);
    }
}

/*
 * Shows the payment-success screen and up to two promotional images. Intent extras decide whether
 * hideLayout is visible and what the title says. initView requests ads through GetBannerUtils, and
 * its callback fills the image views and stores the list. onClick and goToH5 later read that
 * stored list to open a web page for a tapped ad.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.net.GetBannerUtils;
import com.calletro.gupoapp.utils.GlideUtils;

import java.util.List;

/**
 * 支付完成
 */
public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout hideLayout;
    private TextView centerTitle ;
    private TextView mTvDesc;
    private ImageView mIvAd1;
    private ImageView mIvAd2;
    private List<BannerBean.AdListBean> mAdList;
    private GetBannerUtils mGetBannerUtils;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_recharge_success);
    }

    @Override
    public void initView() {
        hideLayout = findViewById(R.id.hide_layout);
        // The extra defaults to false, so hideLayout stays visible unless the caller passes true.
        boolean hide = getIntent().getBooleanExtra("hide",false);
        if (hide){
            hideLayout.setVisibility(View.GONE);
        }else {
            hideLayout.setVisibility(View.VISIBLE);
        }
        centerTitle = findViewById(R.id.centertitle);
        String title = getIntent().getStringExtra("changeTitle");
        // A missing or empty "changeTitle" extra falls back to the fixed "支付成功" title.
        if (!TextUtils.isEmpty(title)){
            centerTitle.setText(title);
        }else {
            centerTitle.setText("支付成功");
        }
        mTvDesc=findViewById(R.id.tv_desc);
        mIvAd1=findViewById(R.id.iv_ad_first);
        mIvAd2=findViewById(R.id.iv_ad_second);

        findViewById(R.id.tv_complete).setOnClickListener(this);
        mIvAd1.setOnClickListener(this);
        mIvAd2.setOnClickListener(this);

        //网络请求获取广告位
        mGetBannerUtils = new GetBannerUtils(this);
        // The callback keeps the list in mAdList so goToH5 can map a tapped image to its entry.
        // Until it runs, mAdList is null and ad taps do nothing. Only the first two entries are
        // used, and each one makes its image visible.
        mGetBannerUtils.setOnNetListen(info -> {
            BannerBean bannerBean = (BannerBean) info;
            if (EmptyUtils.isNotEmpty(bannerBean) && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                mAdList = bannerBean.getAdList();
                if (mAdList.size()>0){
                    mIvAd1.setVisibility(View.VISIBLE);
                    GlideUtils.display(mIvAd1,mAdList.get(0).getImgUrl());
                }
                if (mAdList.size()>1){
                    mIvAd2.setVisibility(View.VISIBLE);
                    GlideUtils.display(mIvAd2,mAdList.get(1).getImgUrl());
                }

            }
        });
        mGetBannerUtils.getAdList(14);
    }

    @Override
    public void onClick(View v) {
        // The two ad views map to list positions 0 and 1, and the complete button closes the
        // screen.
        switch (v.getId()) {
            case R.id.iv_ad_first:
                goToH5(0);
                break;
            case R.id.iv_ad_second:
                goToH5(1);
                break;
            case R.id.tv_complete:
                finish();
                break;
        }

    }

    /**
     *  0:第一，1，第二
     */
    private void goToH5(int index) {
        // The size check makes a tap on the second image do nothing when only one ad came back.
        // Only link type 1 with a non-empty param opens ThemeWebViewActivity, with the param
        // passed as WEB_VIEW_URL, so other link types are ignored.
        if (EmptyUtils.isNotEmpty(mAdList) && mAdList.size()>index){
            BannerBean.AdListBean adListBean = mAdList.get(index);
            if (adListBean.getLinkType()==1 && EmptyUtils.isNotEmpty(adListBean.getLinkParam())){
                Intent intent = new Intent(this,ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_URL", adListBean.getLinkParam());
                startActivity(intent);
            }
        }
    }
}

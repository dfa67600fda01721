/*
 * Displays the static user agreement layout. initView finds the back image and initListener makes
 * it finish the activity, so initView must run before initListener or the listener is set on a
 * null field.
 */
package com.calletro.gupoapp.ui;

import android.view.View;
import android.widget.ImageView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.gupoapp.R;

/**
 * 用户协议
 *
 */
public class UserAgreementActivity extends BaseActivity {
    private ImageView imgBack;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.img_back);
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(view -> finish());
    }
}

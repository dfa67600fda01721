package com.calletro.gupoapp.ui;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.gupoapp.R;

/**
 * 主页面：底部标签栏
 */
public class MainTabActivity extends BaseActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_main_tab);
    }

    @Override
    public void initView() {
    }
}

/*
 * An empty BaseActivity: neither hook sets a layout or builds any view.
 */
package com.calletro.gupoapp.ui;

import com.calletro.baselibrary.base.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    public void initContentView() {

    }

    @Override
    public void initView() {

    }
}

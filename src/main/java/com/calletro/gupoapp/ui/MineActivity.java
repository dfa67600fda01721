/*
 * Hosts an AccountSlidingMenuFragment in a single container and closes itself when a logout event
 * arrives, clearing the stored session key first.
 */
package com.calletro.gupoapp.ui;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.fragment.AccountSlidingMenuFragment;
import com.calletro.gupoapp.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;

public class MineActivity extends BaseActivity {


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_column);
        // The fragment is added only when the container is empty, so a recreated activity whose
        // fragment manager already restored it does not get a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.column_container) == null) {
            AccountSlidingMenuFragment columnFragment = new AccountSlidingMenuFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.column_container, columnFragment).commitAllowingStateLoss();
        }
        ImmersionBar.with(this).init();
        registerEvent();
    }



    @Subscribe
    public void onEvent(EventLogout event) {
        // Only a non-null event with isLogout set acts; the key is cleared in both shared
        // preferences and SFGlobal before finishing, so neither copy keeps the old session.
        if (event != null && event.isLogout) {
            SharedPreferenceUtil.setUserSessionKey("");
            SFGlobal.SESSION_KEY = "";
            finish();
        }
    }

    @Override
    public void initView() {

    }

}

/*
 * Hosts a `CommunityFragment` in `column_container`, with a colored status bar and a back button
 * that finishes the screen. On a logout event it clears the persisted session key and
 * `SFGlobal.SESSION_KEY`, then closes itself.
 */
package com.calletro.gupoapp.ui;

import android.view.View;
import android.widget.ImageView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.fragment.CommunityFragment;
import com.calletro.gupoapp.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;

public class CommuityActivity extends BaseActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_commuity_layout);

        // The fragment is added only when the container is empty. After recreation the restored
        // fragment is kept, so no duplicate is stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.column_container) == null) {
            CommunityFragment fragment = new CommunityFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.column_container, fragment).commitAllowingStateLoss();
        }
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        registerEvent();
        ImageView ibBackIv=findViewById(R.id.ib_back);
        ibBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommuityActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Subscribe
    public void onEvent(EventLogout event) {
        if (event == null) return;
        if (event.isLogout) {
            // Clears both the stored session key and the in-memory copy before closing, so later
            // requests do not reuse the old session.
            SharedPreferenceUtil.setUserSessionKey("");
            SFGlobal.SESSION_KEY = "";
            finish();
        }
    }
}

/*
 * Reuses the community layout to host a `ContactsItemFragment` built from the `keyWords` extra,
 * which also prefixes the screen title. On a logout event it clears the stored session key and
 * `SFGlobal.SESSION_KEY`, then finishes.
 */
package com.calletro.gupoapp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.fragment.ContactsItemFragment;
import com.calletro.gupoapp.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;

public class ContactsListActivity extends BaseActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_commuity_layout);
        // The same `keyWords` value feeds both the fragment and the title. If the extra is
        // missing, string concatenation puts the text "null" in front of the title suffix.
        String keyWords = getIntent().getStringExtra("keyWords");

        // Adding the fragment only when the container is empty keeps the restored fragment after
        // recreation instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.column_container) == null) {
            ContactsItemFragment fragment = ContactsItemFragment.newInstance(keyWords);
            getSupportFragmentManager().beginTransaction().add(R.id.column_container, fragment).commitAllowingStateLoss();
        }
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        registerEvent();
        ((TextView) findViewById(R.id.center_title_tv)).setText(keyWords + "群组成员");
        ImageView ibBackIv = findViewById(R.id.ib_back);
        ibBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsListActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Subscribe
    public void onEvent(EventLogout event) {
        if (event == null) return;
        // Only an event with `isLogout` true clears the session and closes the screen; a null
        // event is ignored.
        if (event.isLogout) {
            SharedPreferenceUtil.setUserSessionKey("");
            SFGlobal.SESSION_KEY = "";
            finish();
        }
    }
}

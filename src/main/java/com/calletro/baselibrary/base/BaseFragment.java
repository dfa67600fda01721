/*
 * Base for the app's fragments: onAttach keeps the host as both context and Activity, and
 * onCreateView inflates getLayoutRes without attaching, then runs initView and initListener
 * against layoutView. Visibility hints from a pager are recorded, and initImmersionBar runs only
 * once the view exists. Progress display is passed to the host when it is a BaseActivity. EventBus
 * registration and the destroy listener mirror BaseActivity and are undone in onDestroy.
 */
package com.calletro.baselibrary.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.calletro.baselibrary.utils.MyNetWorkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有 Fragment 的基类：getLayoutRes 填充 layoutView，然后 initView → initListener
 */
public abstract class BaseFragment extends Fragment {

    protected View layoutView;
    protected Context context;
    protected Activity mActivity;
    /**
     * Holds the last value passed to setUserVisibleHint; it stays false until the first hint
     * arrives.
     */
    protected boolean isVisibleToUserNow;
    private boolean eventRegistered;
    private BaseActivity.OnDestoryListen destoryListen;

    public abstract int getLayoutRes();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initImmersionBar();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the fragment is attached through a context that is
        // not an Activity.
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        layoutView = inflater.inflate(getLayoutRes(), container, false);
        initView();
        initListener();
        return layoutView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleToUserNow = isVisibleToUser;
        // A hint can arrive before onCreateView, for example when a pager sets it on a new
        // fragment; in that case only the flag is stored and the bar is not set up.
        if (isVisibleToUser && layoutView != null) {
            initImmersionBar();
        }
    }

    /**
     * Unlike showNetProgress, this casts without checking and throws if the host is not a
     * BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) mActivity;
    }

    protected void registerEvent() {
        if (!eventRegistered) {
            EventBus.getDefault().register(this);
            eventRegistered = true;
        }
    }

    public void setOnDestoryListen(BaseActivity.OnDestoryListen listen) {
        this.destoryListen = listen;
    }

    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showNetProgress() {
        // With any other host the call does nothing.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showNetProgress();
        }
    }

    public void hideNetProgress() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideNetProgress();
        }
    }

    public boolean checkNetWork() {
        return MyNetWorkUtils.checkNetWork();
    }

    /**
     * Accepts null and skips a dialog that is already visible.
     */
    protected void showDlg(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void hideDlg(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than in onDestroyView keeps the registration alive across view
        // recreation.
        if (eventRegistered) {
            EventBus.getDefault().unregister(this);
        }
        if (destoryListen != null) {
            destoryListen.onDestory();
        }
        super.onDestroy();
    }
}

/*
 * Base for request helpers that ties network work to an activity or fragment. The constructor
 * registers a destroy callback on the view; addSubscription runs each Observable on an IO thread,
 * delivers on the main thread and collects the subscription; onNetDestroy later unsubscribes them
 * all and drops listeners and references. It also builds Retrofit API services for several base
 * URLs and shows toasts gated by showMsg.
 */
package com.calletro.gupoapp.net.retrofit;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.MyNetWorkUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.net.ApiService;
import com.calletro.gupoapp.utils.SFGlobal;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseNetUtils {
    private MJsonUtils mjson = null;
    private ApiService mMainApi;

    protected Object mBaseView;
    protected Context mContext;
    protected Integer code = null;
    protected String msg = null;
    private CompositeSubscription mCompositeSubscription;
    protected String TAG = "znet";

    /**
     * When false, showMsg suppresses every toast from this helper, network errors included.
     */
    public boolean showMsg = true;
    public onNetListen listen;
    //自定义网络错误事件
    public onErrorListen errerlisten;

    //错误回调
    public interface onErrorListen<Z> {
        void setFailCallBack();
    }

    public BaseNetUtils(Object baseView) {
        this.mBaseView = baseView;
        init();
    }

    public void setMjson(MJsonUtils mjson) {
        this.mjson = mjson;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowMsg(boolean showMsg) {
        this.showMsg = showMsg;
    }


    public ApiService getMainApi() {
        // The main-URL service is built once and cached, whereas getAdApi and getMRApi below build
        // a fresh service on each call.
        if (mMainApi == null) {
            mMainApi = MLDService.createRetrofitService(ApiService.class, SFGlobal.BASE_URL);
        }
        return mMainApi;
    }

    public ApiService getAdApi() {
        return MLDService.createRetrofitService(ApiService.class, SFGlobal.AD_BASE_URL);
    }

    public ApiService getMRApi() {
        return MLDService.createRetrofitService(ApiService.class, SFGlobal.OHTER_BASE_URL);
    }


    /**
     * A view that is neither a BaseActivity nor a BaseFragment gets no destroy hook and leaves
     * mContext null, so its subscriptions are released only by calling onNetDestroy or
     * onUnsubscribe directly.
     */
    private void init() {
        //绑定页面销毁时释放网络资源
        if (mBaseView instanceof BaseActivity) {
            ((BaseActivity) mBaseView).setOnDestoryListen(() -> onNetDestroy());
            this.mContext = (BaseActivity) mBaseView;
        } else if (mBaseView instanceof BaseFragment) {
            ((BaseFragment) mBaseView).setOnDestoryListen(() -> onNetDestroy());
            this.mContext = ((BaseFragment) mBaseView).getContext();
        }

    }

    /**
     * 使用代理 被管理
     * 请求网络数据代理
     *
     * @param observable
     * @param subscriber
     */
    public void addSubscription(Observable observable, Subscriber subscriber) {

        // An unsubscribed CompositeSubscription unsubscribes anything later added to it, so the
        // composite used here must not be one already unsubscribed by onUnsubscribe, or each new
        // request would be cancelled at once.
        this.mCompositeSubscription = RxUtils.getNewCompositeSubIfUnsubscribed(
                this.mCompositeSubscription
        );
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        this.mCompositeSubscription.add(subscription);
    }

    public boolean checkNetWork() {
        if (!MyNetWorkUtils.checkNetWork()) {
            showNetworkErr();
            return false;
        }
        return true;
    }

    public void showNetworkErr() {

        showMsg(BaseApplication.getContext().getString(R.string.error_network));
    }

    public void showMsg(String message) {
        if (EmptyUtils.isNotEmpty(message) && showMsg) {
            ToastUtils.showShort(message);
        }
    }


    public void onUnsubscribe() {
        // Unsubscribing cancels every in-flight request and leaves the composite permanently
        // unsubscribed; an empty or null composite is left alone.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * The json helper and subscriptions are released before releaseAll nulls the listeners, view
     * and context; this runs from the destroy callback registered in init.
     */
    public void onNetDestroy() {
        releaseMJson();
        onUnsubscribe();
        releaseAll();
    }

    /**
     * Returns a new instance on every call, unlike getNetJson, which lazily creates one shared
     * instance that releaseMJson later frees.
     */
    public MJsonUtils getMJson() {
        return new MJsonUtils();
    }

    public MJsonUtils getNetJson() {

        if (mjson == null) {
            mjson = new MJsonUtils();
        }
        return mjson;

    }

    //回收
    public void releaseMJson() {
        if (mjson != null) {
            mjson.releaseMJson();
        }
        mjson = null;

    }

    //回收
    private void releaseAll() {
        code = null;
        msg = null;
        listen = null;
        errerlisten = null;
        mContext = null;
        mBaseView = null;
    }

    protected void setNull(Object... objs) {
        for (Object obj : objs) {
            obj = null;
        }
    }

    //设置网络监听
    public void setOnNetListen(onNetListen listen) {
        // A null listener is ignored rather than clearing the current one; only releaseAll resets
        // it.
        if (listen == null) {
            return;
        }
        this.listen = listen;
    }

    //设置错误网络监听
    public void setOnErrorListen(onErrorListen listen) {
        if (listen == null) {
            return;
        }
        this.errerlisten = listen;
    }

    public interface onNetListen<Z> {
        void setSuccessCallBack(Object Bean);

    }
}

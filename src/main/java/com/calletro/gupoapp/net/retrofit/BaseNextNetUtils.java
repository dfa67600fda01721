/*
 * Adds forNet, the entry point subclasses use to send a request: it checks connectivity,
 * subscribes through addSubscription, hands each emitted item to the success listener, and turns
 * failures into toasts and a failure-listener call. Error text comes from the server's JSON error
 * body when present, otherwise from string resources chosen by exception type, optionally prefixed
 * by a caller-set message.
 */
package com.calletro.gupoapp.net.retrofit;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.MyNetWorkUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.LoginActivity;
import com.calletro.gupoapp.utils.SFGlobal;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;

/**
 * 这个是将常用的放在这边，所以自动把所有网络读取放在这里
 *
 * @param <T>
 */
public class BaseNextNetUtils<T> extends BaseNetUtils {
    /**
     * Caller-supplied text prefixed to the generic error toast and included in warning logs.
     */
    private String ShowError = null;
    private String mShowSuccessToast = null;


    public void setShowSuccess(String showSuccessToast) {
        this.mShowSuccessToast = showSuccessToast;
    }

    //失败的消息覆盖,默认是打印后台反回的error
    public void setShowError(String error) {
        this.ShowError = error;
    }

    /**
     * Read from the global flag when the object is built, so later changes to SFGlobal.bIsOpenLog
     * do not affect this instance.
     */
    private boolean logShow = SFGlobal.bIsOpenLog;

    public BaseNextNetUtils(Object baseView) {
        super(baseView);

    }

    public <Z> void forNet(Observable observable, Class<Z> clazz) {

        // A null class falls back to NullBean; the class is used only to name the bean in warning
        // logs, not to parse the response.
        if (clazz == null) {
            clazz = (Class<Z>) NullBean.class;
        }

        // Offline requests are not sent: the user gets a toast when showMsg is on, and the failure
        // listener still fires.
        if (!MyNetWorkUtils.checkNetWork()) {
            showMsg(BaseApplication.getContext().getString(R.string.network_is_not_available));
            if (errerlisten != null) {
                errerlisten.setFailCallBack();
            }
            return;
        }

        final Class<Z> finalClazz = clazz;
        addSubscription(observable, new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                try {
                    if (e instanceof HttpException) {
                        // errorBody().string() reads and consumes the body; any failure here,
                        // including bad JSON or a null body, is caught below and falls through to
                        // the type-based messages.
                        String message = ((HttpException) e).response().errorBody().string();
                        if (EmptyUtils.isNotEmpty(message)) {
                            ErrorInfoBean errorBean = new Gson().fromJson(message, ErrorInfoBean.class);
                            if (EmptyUtils.isNotEmpty(errorBean) && EmptyUtils.isNotEmpty(errorBean.getError()) && EmptyUtils.isNotEmpty(errorBean.getError().getMsg())) {

                                showMsg(errorBean.getError().getMsg());
                                // After a 403 clears the session and opens login, the failure
                                // listener still runs and the method returns, skipping the generic
                                // messages below.
                                if (errorBean.getError().getCode() == 403) {
                                    //出现奇怪的403以后直接去登录
                                    SharedPreferenceUtil.setUserSessionKey("");
                                    SFGlobal.SESSION_KEY = "";
                                    ActivityUtils.startActivity(LoginActivity.class);
                                }
                                if (errerlisten != null) {
                                    errerlisten.setFailCallBack();
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // Example: a SocketTimeoutException shows the time_out string; an HttpException
                // whose body lacked error.msg lands in the final else and shows error_data,
                // prefixed as "ShowError:" when that text is set.
                if (e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof MalformedJsonException) {
                    showMsg(BaseApplication.getContext().getString(R.string.time_out));
                } else if (e instanceof ClassCastException) {
                    showMsg(BaseApplication.getContext().getString(R.string.exception_data));
                    if (logShow)
                        LogUtils.w(TAG + "error :" + finalClazz.getName(), ShowError + ",检查是否有泛型或者bean异常");
                } else if (e instanceof JsonSyntaxException) {
                    if (logShow)
                        LogUtils.w(TAG + "error :" + finalClazz.getName(), ShowError + ",onException:" + e.toString() + ":后台数据类型不一致");
                    showMsg(BaseApplication.getContext().getString(R.string.error_data));
                } else {
                    if (ShowError != null) {
                        showMsg(ShowError + ":" + BaseApplication.getContext().getString(R.string.error_data));
                    } else {
                        showMsg(BaseApplication.getContext().getString(R.string.error_data));
                    }
                    if (logShow)
                        LogUtils.w(TAG + "error :" + finalClazz.getName(), ShowError + ",onException:" + e.toString() + ">>");
                }

                if (errerlisten != null) {
                    errerlisten.setFailCallBack();
                }

            }

            @Override
            public void onNext(T t) {

                // A listener exception is routed to onError, so the user sees an error toast and
                // the failure listener runs even though the request itself succeeded; with no
                // listener the item is dropped.
                try {
                    if (listen != null) {
                        listen.setSuccessCallBack(t);
                    }
                } catch (Exception e) {
                    onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Provides an RxJava subscriber whose completion and item callbacks do nothing, for subclasses to
 * override, while errors from HTTP responses are shown to the user as a toast. Its error path
 * mirrors the one built inline by BaseNextNetUtils.forNet, but it has no failure listener to call.
 */
package com.calletro.gupoapp.net.retrofit;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.ui.LoginActivity;
import com.calletro.gupoapp.utils.SFGlobal;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class AppointSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        try {

            // Only HTTP errors whose JSON body carries error.msg get a toast; any other throwable,
            // or a body lacking those fields, ends without one, and parsing failures are only
            // printed.
            if (e instanceof HttpException) {
                String message = ((HttpException) e).response().errorBody().string();
                if (EmptyUtils.isNotEmpty(message)) {
                    ErrorInfoBean errorBean = new Gson().fromJson(message, ErrorInfoBean.class);
                    if (EmptyUtils.isNotEmpty(errorBean) && EmptyUtils.isNotEmpty(errorBean.getError()) && EmptyUtils.isNotEmpty(errorBean.getError().getMsg())) {

                        showMsg(errorBean.getError().getMsg());
                        // On a server code of 403 both the stored session key and the in-memory
                        // SFGlobal copy are cleared before the login screen opens.
                        if (errorBean.getError().getCode() == 403) {
                            //出现奇怪的403以后直接去登录
                            SharedPreferenceUtil.setUserSessionKey("");
                            SFGlobal.SESSION_KEY = "";
                            ActivityUtils.startActivity(LoginActivity.class);
                        }

                        return;
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }



    }

    public void showMsg(String msg) {
        if (EmptyUtils.isNotEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }

}

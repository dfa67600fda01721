/*
 * Login screen for a phone number and password, with clear icons, focus underlines and a countdown
 * runnable for the SMS-code button. The login button runs LoadLogin, which posts the credentials
 * with the stored csrf. On code 0, LoadLogin saves the uid and csrf, the csrf also serving as
 * session key, then chains into LoadGetUsrInfo. LoadGetUsrInfo reads that saved session key,
 * stores the user's id, name and VIP flag, opens MainTabActivity, posts EventLogin on EventBus and
 * closes this screen. newLoadLogin follows the same chain through another endpoint, with code 100
 * as success.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.GetUserInfoReturn;
import com.calletro.gupoapp.entity.RegisterReturnBean;
import com.calletro.gupoapp.entity.event.EventLogin;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private LinearLayout llClose;
    private EditText editPhoneNumber;
    private ImageView imgPhoneNumClear;
    private View linePhoneNumNormal;
    private View linePhoneNumSelected;
    private EditText editPhoneCode;
    private ImageView imgPhoneCodeClear;
    private TextView tvGetSmsCode;
    private View linePhoneCodeNormal;
    private View linePhoneCodeSelected;
    private TextView tvToLogin;
    private View mLlGetCard;
    private String isFrom = "";
    /**
     * Intent extra key whose value initView stores in isFrom.
     */
    public static final String LOGIN_FROM = "login_from_to";
    public static final String LOGIN_FROM_MAIN = "is_from_main";
    public static final String LOGIN_FROM_DETAIL = "is_from_detail";
    public static final String LOGIN_FROM_MAIN_LOGOUT = "is_from_main_logout";

    @Override
    protected void initId() {
        llClose = findViewById(R.id.ll_close);
        editPhoneNumber = findViewById(R.id.edit_phone_number);
        imgPhoneNumClear = findViewById(R.id.img_phoneNum_clear);
        linePhoneNumNormal = findViewById(R.id.line_phoneNum_normal);
        linePhoneNumSelected = findViewById(R.id.line_phoneNum_selected);
        editPhoneCode = findViewById(R.id.edit_phone_code);
        imgPhoneCodeClear = findViewById(R.id.img_phoneCode_clear);
        tvGetSmsCode = findViewById(R.id.tv_get_sms_code);
        linePhoneCodeNormal = findViewById(R.id.line_phoneCode_normal);
        linePhoneCodeSelected = findViewById(R.id.line_phoneCode_selected);
        tvToLogin = findViewById(R.id.tv_to_login);
        mLlGetCard = findViewById(R.id.ll_to_get_black_card);

        // The forgot-password link is wired here in initId, not in initListener with the other
        // listeners.
        findViewById(R.id.forgetpwd_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ForgetPwdActivity.class);
            }
        });
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        // Both clear icons start hidden and are shown by the text watchers once their field has
        // text.
        imgPhoneCodeClear.setVisibility(View.INVISIBLE);
        imgPhoneNumClear.setVisibility(View.INVISIBLE);
        // isFrom is null when the starting intent carries no LOGIN_FROM extra.
        isFrom = getIntent().getStringExtra(LOGIN_FROM);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void initListener() {
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        imgPhoneNumClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoneNumber.setText("");
            }
        });

        // Focus swaps two underline views: the selected line is visible while the field has focus,
        // otherwise the normal line is.
        editPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    linePhoneNumNormal.setVisibility(View.INVISIBLE);
                    linePhoneNumSelected.setVisibility(View.VISIBLE);
                } else {
                    linePhoneNumNormal.setVisibility(View.VISIBLE);
                    linePhoneNumSelected.setVisibility(View.INVISIBLE);
                }
            }
        });

        editPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = s.toString();
                // Any non-empty text shows the clear icon. The phone watcher does not change the
                // login button.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() != 0) {
                    imgPhoneNumClear.setVisibility(View.VISIBLE);

                } else {
                    imgPhoneNumClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgPhoneCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoneCode.setText("");
            }
        });

        editPhoneCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    linePhoneCodeNormal.setVisibility(View.INVISIBLE);
                    linePhoneCodeSelected.setVisibility(View.VISIBLE);

                } else {
                    linePhoneCodeNormal.setVisibility(View.VISIBLE);
                    linePhoneCodeSelected.setVisibility(View.INVISIBLE);
                }
            }
        });

        editPhoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumCode = s.toString();
                if (!TextUtils.isEmpty(phoneNumCode) && phoneNumCode.length() != 0) {
                    imgPhoneCodeClear.setVisibility(View.VISIBLE);

                    // Once a code is typed, the button is enabled only if a phone number is also
                    // present. Both branches set the same background, so only the enabled state
                    // differs.
                    String phoneNum = editPhoneNumber.getText().toString();
                    if (TextUtils.isEmpty(phoneNum)) {
                        tvToLogin.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToLogin.setEnabled(false);
                    } else {
                        tvToLogin.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToLogin.setEnabled(true);
                    }
                } else {
                    // Clearing the code only hides its clear icon; the button keeps its last
                    // enabled state.
                    imgPhoneCodeClear.setVisibility(View.INVISIBLE);
                }
            }
        });


        tvGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = editPhoneNumber.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("请输入手机号");
                    return;
                }


            }
        });

        tvToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = editPhoneNumber.getText().toString();
                String phoneCode = editPhoneCode.getText().toString();
                // Checks run in order, phone before password, and stop at the first empty field
                // with a toast. Only when both are filled does LoadLogin run.
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("请输入手机号");
                    return;
                } else if (TextUtils.isEmpty(phoneCode)) {
                    showToast("请输入密码");
                    return;
                } else {
                    LoadLogin(phoneNum, phoneCode);

                }

            }
        });

        mLlGetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RegisterActivity without finishing this screen.
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Seconds left in the countdown. The runnable decrements it once per tick.
     */
    private int num = 60;
    private Handler handler = new Handler();

    /**
     * Each tick shows the current count and then decrements it. For example, the first run shows
     * "60秒后重发" and leaves num at 59. After the tick that shows 1, num is 0, so the next run
     * re-enables the button and shows "重新获取".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (num != 0) {
                tvGetSmsCode.setText(num-- + "秒后重发");
                // Reposts itself every 1000 ms until num reaches 0. onDestroy removes any pending
                // post.
                handler.postDelayed(runnable, 1000);
            } else {
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_red);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_3385FE));
                tvGetSmsCode.setText("重新获取");
            }
        }
    };

    /**
     * 账号登录
     */
    private void newLoadLogin(String username, String pwd) {

        JSONObject json = new JSONObject();
        json.put("password", pwd);
        json.put("username", username);

        showNetProgress();
        // This endpoint takes the raw username and password, not a prepared request body.
        BaseCom.newsendLogin(username, pwd, new AppointSubscriber<RegisterReturnBean>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(RegisterReturnBean loginReturn) {
                // On this endpoint, 100 means success and getData() carries the token, stored as
                // both csrf and session key before the profile fetch.
                if (loginReturn.getCode() == 100) {
                    Logger.v("call_http_success:" + new Gson().toJson(loginReturn));
                    SharedPreferenceUtil.setUserCsrf(loginReturn.getData());
                    SharedPreferenceUtil.setUserSessionKey(loginReturn.getData());
                    LoadGetUsrInfo();
                } else if (!TextUtils.isEmpty(loginReturn.getMsg())) {
                    ToastUtils.showShort(loginReturn.getMsg());
                } else {
                    ToastUtils.showShort("登录失败，请检查后重试");
                }
            }
        });
    }

    /**
     * Both login paths call this only after the session key has been saved, because getUsrInfo is
     * called with SharedPreferenceUtil.getUserSessionKey().
     */
    private void LoadGetUsrInfo() {
        Logger.v("call_http_success:LoadGetUsrInfo and login userid is: " + SharedPreferenceUtil.getUserId());
        BaseCom.getUsrInfo(SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<GetUserInfoReturn>() {
            @Override
            public void onNext(GetUserInfoReturn getUserInfoReturn) {
                // Nothing happens when the response or its user info is empty. In that case the
                // user stays on this screen while the stored csrf and uid from the login step
                // remain.
                if (EmptyUtils.isNotEmpty(getUserInfoReturn) && EmptyUtils.isNotEmpty(getUserInfoReturn.getUsrInfo())) {
                    Logger.v("call_http_success:" + new Gson().toJson(getUserInfoReturn));
                    GetUserInfoReturn.UserInfoBean userInfo = getUserInfoReturn.getUsrInfo();
                    // Marks the new login path in MMKV and sets the logged-in flag, user id and
                    // name in shared preferences.
                    MMKVUtils.INSTANCE.putBoolean("use_new_login", true);
                    SharedPreferenceUtil.setUserHadLogined(true);
                    SharedPreferenceUtil.setUserId(String.valueOf(userInfo.getUserId()));
                    SharedPreferenceUtil.setUserName(userInfo.getName());
                    // VIP status is a process-wide static flag, true only when the user's level is
                    // exactly 1.
                    Constant.IS_VIP = userInfo.getLevel() == 1;
                    EventLogin eventLogin = new EventLogin();
                    // MainTabActivity is started first, EventLogin is posted next, and this screen
                    // finishes last.
                    Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(eventLogin);
                    finish();
                }
            }

            // A failed profile fetch hides the progress and shows the generic login-failure toast.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideNetProgress();
                ToastUtils.showShort("登录失败，请检查后重试");
            }
        });
    }

    /**
     * 账号登录
     */
    private void LoadLogin(String username, String pwd) {

        // The body carries username, password, remember set to 1, and the csrf stored from any
        // earlier login under "_csrf".
        JSONObject json = new JSONObject();
        json.put("password", pwd);
        json.put("username", username);
        json.put("remember", 1);
        json.put("_csrf", SharedPreferenceUtil.getUserCsrf());
        // The JSON is sent as a UTF-8 application/json body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toJSONString());

        showNetProgress();
        BaseCom.sendLogin(body, new AppointSubscriber<RegisterReturnBean>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(RegisterReturnBean loginReturn) {
                // Progress is hidden first, so it is already gone before the profile request
                // starts.
                hideNetProgress();
                // On this endpoint, 0 means success, unlike the 100 checked in newLoadLogin.
                if (loginReturn.getCode() == 0) {
                    Logger.v("call_http_success:" + new Gson().toJson(loginReturn));
                    SharedPreferenceUtil.setUserHadLogined(true);
                    SharedPreferenceUtil.setUserId(loginReturn.getUid());
                    // The returned csrf is saved both as csrf and as session key. FeedbackActivity
                    // later reads it back as its session key.
                    SharedPreferenceUtil.setUserCsrf(loginReturn.getCsrf());
                    SharedPreferenceUtil.setUserSessionKey(loginReturn.getCsrf());
                    LoadGetUsrInfo();
                    Log.e("csrf", "csrf updated");
                } else if (!TextUtils.isEmpty(loginReturn.getMsg())) {
                    ToastUtils.showShort(loginReturn.getMsg());
                } else {
                    ToastUtils.showShort("登录失败，请检查后重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick so the runnable does not touch views after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}

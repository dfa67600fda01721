/*
 * Registers a new account with a phone number. It fetches an image captcha over OkHttp into an
 * ImageView. The typed captcha and the phone number are sent to request an SMS code, and then the
 * phone number, SMS code, password and a stored CSRF value are posted to the register call.
 * initId, initView and initListener override BaseActivity hooks, and initView and the listeners
 * use the views that initId resolves. An SMS resend countdown is driven by a Handler and the
 * shared counter num. On success the returned ids are saved through SharedPreferenceUtil, an
 * EventLogin is posted and the main tab screen opens.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.GetSmsCodeReturnBean;
import com.calletro.gupoapp.entity.PicSmsCodeBean;
import com.calletro.gupoapp.entity.RegisterReturnBean;
import com.calletro.gupoapp.entity.event.EventLogin;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.RetrofitClient;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.CommonUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity {
    /**
     * Values for the EXTRA_REGISTER_TYPE intent extra, which initView reads into mType; a missing
     * extra yields TYPE_COMMON.
     */
    public static final int TYPE_COMMON = 0;//普通用户注册
    public static final int TYPE_VIP = 1;//付费用户注册
    private LinearLayout llClose;
    /**
     * Shows the captcha image; tapping it fetches a fresh one through initWebView.
     */
    private ImageView img_real_name_webview;

    /**
     * Each input below has a clear icon, shown only while the field holds text, and a
     * normal/selected underline pair that is swapped on focus.
     */
    private EditText editBlackCardNumber;
    private ImageView imgBlackCardNumberClear;
    private View lineBlackCardNumberNormal;
    private View lineBlackCardNumberSelected;

    /**
     * Its text is sent as the account password by LoadReg and must be non-empty before
     * registering.
     */
    private EditText editBlackCardPassword;
    private ImageView imgBlackCardPasswordClear;
    private View lineBlackCardPasswordNormal;
    private View lineBlackCardPasswordSelected;

    /**
     * Text typed here is sent as the image captcha by LoadSmsCode, which is only called when this
     * field is non-empty.
     */
    private EditText editRealName;
    private ImageView imgRealNameClear;
    private View lineRealNameNormal;
    private View lineRealNameSelected;

    private EditText editPhoneNumber;
    private ImageView imgPhoneNumClear;
    private View linePhoneNumNormal;
    private View linePhoneNumSelected;

    private EditText editPhoneCode;
    private ImageView imgPhoneCodeClear;
    private TextView tvGetSmsCode;
    private View linePhoneCodeNormal;
    private View linePhoneCodeSelected;

    private TextView tvToRegister;
    private LinearLayout llToLogin;//立即登录
    private LinearLayout llToGetBlackCard;//获取黑卡
    private ImageView imgChoose;
    private LinearLayout llUserAgreement;
    private TextView tvUserAgreement;
    private View mLlVip;
    /**
     * Agreement checkbox state: 1 means accepted and -1 (the initial and reset value) means not;
     * registration is refused unless it is 1.
     */
    private int CHOOSE_AGREEMENT = -1;
    /**
     * Target of the get-black-card link; initView overwrites it with the intent extra, which
     * leaves it null if that extra is absent.
     */
    private String blackCarUrl="";
    @Override
    protected void initId() {
        llClose = findViewById(R.id.ll_close);
        img_real_name_webview = findViewById(R.id.img_real_name_webview);
        editBlackCardNumber = findViewById(R.id.edit_black_card_number);
        imgBlackCardNumberClear = findViewById(R.id.img_black_card_number_clear);
        lineBlackCardNumberNormal = findViewById(R.id.line_black_card_number_normal);
        lineBlackCardNumberSelected = findViewById(R.id.line_black_card_number_selected);

        editBlackCardPassword = findViewById(R.id.edit_black_card_password);
        imgBlackCardPasswordClear = findViewById(R.id.img_black_card_password_clear);
        lineBlackCardPasswordNormal = findViewById(R.id.line_black_card_password_normal);
        lineBlackCardPasswordSelected = findViewById(R.id.line_black_card_password_selected);

        editRealName = findViewById(R.id.edit_real_name);
        imgRealNameClear = findViewById(R.id.img_real_name_clear);
        lineRealNameNormal = findViewById(R.id.line_real_name_normal);
        lineRealNameSelected = findViewById(R.id.line_real_name_selected);

        editPhoneNumber = findViewById(R.id.edit_phone_number);
        imgPhoneNumClear = findViewById(R.id.img_phoneNum_clear);
        linePhoneNumNormal = findViewById(R.id.line_phoneNum_normal);
        linePhoneNumSelected = findViewById(R.id.line_phoneNum_selected);

        editPhoneCode = findViewById(R.id.edit_phone_code);
        imgPhoneCodeClear = findViewById(R.id.img_phoneCode_clear);
        tvGetSmsCode = findViewById(R.id.tv_get_sms_code);
        linePhoneCodeNormal = findViewById(R.id.line_phoneCode_normal);
        linePhoneCodeSelected = findViewById(R.id.line_phoneCode_selected);

        tvToRegister = findViewById(R.id.tv_to_register);
        llToLogin = findViewById(R.id.ll_to_login);
        llToGetBlackCard = findViewById(R.id.ll_to_get_black_card);
        imgChoose = findViewById(R.id.img_choose);
        llUserAgreement = findViewById(R.id.ll_user_agreement);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        mLlVip = findViewById(R.id.ll_vip);
        mTvTitle = findViewById(R.id.tv_register_title);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_register);
    }

    private TextView mTvTitle;

    @Override
    public void initView() {
        blackCarUrl = getIntent().getStringExtra("blackCarUrl");
        // Keeps the register type passed by the caller, TYPE_COMMON when the extra is missing.
        mType = getIntent().getIntExtra("EXTRA_REGISTER_TYPE", TYPE_COMMON);

        // Clear icons start hidden because the fields start empty; the text watchers show them
        // once text appears.
        imgPhoneCodeClear.setVisibility(View.INVISIBLE);
        imgPhoneNumClear.setVisibility(View.INVISIBLE);

        imgBlackCardNumberClear.setVisibility(View.INVISIBLE);
        imgBlackCardPasswordClear.setVisibility(View.INVISIBLE);
        imgRealNameClear.setVisibility(View.INVISIBLE);
        // The default typeface plus HideReturnsTransformationMethod shows the password as plain
        // characters rather than dots; the second call replaces the first with the shared
        // instance.
        editBlackCardPassword.setTypeface(Typeface.DEFAULT);
        editBlackCardPassword.setTransformationMethod(new HideReturnsTransformationMethod());
        editBlackCardPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//将密码显示出来

        // The same CommonUtils input rule is applied to all five text fields.
        CommonUtils.setEditTextInhibitInputSpace(editBlackCardNumber);
        CommonUtils.setEditTextInhibitInputSpace(editBlackCardPassword);
        CommonUtils.setEditTextInhibitInputSpace(editRealName);
        CommonUtils.setEditTextInhibitInputSpace(editPhoneNumber);
        CommonUtils.setEditTextInhibitInputSpace(editPhoneCode);

        // The agreement starts unaccepted each time the view is initialised, matching the
        // unchecked icon set next.
        CHOOSE_AGREEMENT = -1;
        imgChoose.setBackgroundResource(R.drawable.register_user_agreement_normal_icon);
        registerEvent();
        // The OkHttp client has to be built here, before initWebView, because initWebView uses
        // RetrofitClient.okHttpClient directly.
        RetrofitClient.initOkHttpClient();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // Loads the first captcha; the click listener below reloads it on tap.
        initWebView();
        img_real_name_webview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initWebView();
            }
        });
    }

    /**
     * Fetches the captcha image asynchronously with a GET to SFGlobal.CAPTCHA_URL. The HTTP status
     * is not checked; the body is shown only if it decodes as a bitmap.
     */
    private void initWebView() {
        String contentUrl = SFGlobal.CAPTCHA_URL;
        Request request = new Request.Builder().url(contentUrl).build();
        Call call = RetrofitClient.okHttpClient.newCall(request);
        // Logs the URL, cookie header and all headers before sending, as debugging output only.
        Log.e("call_http_success:  ", " callhttp request call " + call.request().url());
        Log.e("call_http_success:  ", " callhttp request call " + call.request().header("cookie"));
        Log.e("call_http_success:  ", " callhttp request.headers().toString() " + request.headers().toString());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException arg1) {
                // On network failure the old image stays and only a log line is written; the user
                // can tap the image to try again.
                Log.e("call_http_success:  ", " get onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("call_http_success:  ", " get success call" + call.request().headers().toString());
                // onResponse runs on an OkHttp worker thread, so the body is read and decoded here
                // and only the finished Bitmap is handed to the UI thread.
                final byte[] data = response.body().bytes();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // A body that does not decode as an image gives null, and the previous captcha
                // stays in place.
                if(bitmap !=null){
                    // View.post moves setImageBitmap onto the main thread, where view changes must
                    // be made.
                    img_real_name_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            img_real_name_webview.setImageBitmap(bitmap);
                        }
                    });
                }
            }

        });
    }

    @Override
    public void initListener() {
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without saving anything typed.
                finish();
            }
        });
        // Toggles the agreement between accepted (1, selected icon) and not accepted (-1, normal
        // icon).
        llUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CHOOSE_AGREEMENT == 1) {
                    CHOOSE_AGREEMENT = -1;
                    imgChoose.setBackgroundResource(R.drawable.register_user_agreement_normal_icon);
                } else {
                    CHOOSE_AGREEMENT = 1;
                    imgChoose.setBackgroundResource(R.drawable.register_user_agreement_selected_icon);
                }
            }
        });
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the agreement text also marks it accepted; this handler never unticks
                // it.
                if (CHOOSE_AGREEMENT != 1) {
                    CHOOSE_AGREEMENT = 1;
                    imgChoose.setBackgroundResource(R.drawable.register_user_agreement_selected_icon);
                }

                Intent intent = new Intent(RegisterActivity.this, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "协议政策");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.USER_PRIVACY_URL);
                startActivity(intent);
            }
        });
        llToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity with an empty login_from_to extra and finishes this screen,
                // so Back does not return here.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("login_from_to", "");
                startActivity(intent);
                finish();
            }
        });
        llToGetBlackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens blackCarUrl in the themed web view; if the extra was missing, the URL
                // passed is null.
                Intent intent = new Intent(RegisterActivity.this.context, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "获取黑卡");
                intent.putExtra("WEB_VIEW_URL", blackCarUrl);
                startActivity(intent);
            }
        });
        imgBlackCardNumberClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this icon again.
                editBlackCardNumber.setText("");
            }
        });
        editBlackCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Skips the swap when EmptyUtils reports either underline view empty, so both
                // lines change together or not at all.
                if (!EmptyUtils.isNotEmpty(lineBlackCardNumberNormal) || !EmptyUtils.isNotEmpty(lineBlackCardNumberSelected)) {
                    return;
                }
                // Gaining focus shows the selected underline and hides the normal one; losing
                // focus reverses it.
                if (hasFocus) {
                    lineBlackCardNumberNormal.setVisibility(View.INVISIBLE);
                    lineBlackCardNumberSelected.setVisibility(View.VISIBLE);
                } else {
                    lineBlackCardNumberNormal.setVisibility(View.VISIBLE);
                    lineBlackCardNumberSelected.setVisibility(View.INVISIBLE);
                }
            }
        });
        editBlackCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The clear icon is visible only while the field has at least one character.
                if (TextUtils.isEmpty(text) || text.length() == 0) {
                    imgBlackCardNumberClear.setVisibility(View.INVISIBLE);
                } else {
                    imgBlackCardNumberClear.setVisibility(View.VISIBLE);
                }
            }
        });
        imgBlackCardPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBlackCardPassword.setText("");
            }
        });
        editBlackCardPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!EmptyUtils.isNotEmpty(lineBlackCardPasswordNormal) || !EmptyUtils.isNotEmpty(lineBlackCardPasswordSelected)) {
                    return;
                }
                if (hasFocus) {
                    lineBlackCardPasswordNormal.setVisibility(View.INVISIBLE);
                    lineBlackCardPasswordSelected.setVisibility(View.VISIBLE);
                } else {
                    lineBlackCardPasswordNormal.setVisibility(View.VISIBLE);
                    lineBlackCardPasswordSelected.setVisibility(View.INVISIBLE);
                }
            }
        });
        editBlackCardPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Same visibility rule as the other clear icons.
                if (TextUtils.isEmpty(text) || text.length() == 0) {
                    imgBlackCardPasswordClear.setVisibility(View.INVISIBLE);
                } else {
                    imgBlackCardPasswordClear.setVisibility(View.VISIBLE);
                }
            }
        });
        imgRealNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRealName.setText("");
            }
        });
        editRealName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!EmptyUtils.isNotEmpty(lineRealNameNormal) || !EmptyUtils.isNotEmpty(lineRealNameSelected)) {
                    return;
                }
                if (hasFocus) {
                    lineRealNameNormal.setVisibility(View.INVISIBLE);
                    lineRealNameSelected.setVisibility(View.VISIBLE);
                } else {
                    lineRealNameNormal.setVisibility(View.VISIBLE);
                    lineRealNameSelected.setVisibility(View.INVISIBLE);
                }
            }
        });
        editRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (TextUtils.isEmpty(text) || text.length() == 0) {
                    imgRealNameClear.setVisibility(View.INVISIBLE);
                } else {
                    imgRealNameClear.setVisibility(View.VISIBLE);
                }
            }
        });
        imgPhoneNumClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoneNumber.setText("");
            }
        });
        editPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!EmptyUtils.isNotEmpty(linePhoneNumNormal) || !EmptyUtils.isNotEmpty(linePhoneNumSelected)) {
                    return;
                }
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
                String text = s.toString();
                if (TextUtils.isEmpty(text) || text.length() == 0) {
                    imgPhoneNumClear.setVisibility(View.INVISIBLE);
                } else {
                    imgPhoneNumClear.setVisibility(View.VISIBLE);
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
                if (!EmptyUtils.isNotEmpty(linePhoneCodeNormal) || !EmptyUtils.isNotEmpty(linePhoneCodeSelected)) {
                    return;
                }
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
                String text = s.toString();
                if (TextUtils.isEmpty(text) || text.length() == 0) {
                    // An empty SMS code only hides its clear icon; the register button's enabled
                    // state is left as it was.
                    imgPhoneCodeClear.setVisibility(View.INVISIBLE);
                } else {
                    imgPhoneCodeClear.setVisibility(View.VISIBLE);
                    // Once an SMS code is typed, the register button is enabled only if a phone
                    // number is present. Typing the code before the phone number leaves it
                    // disabled until the code is edited again.
                    if (TextUtils.isEmpty(editPhoneNumber.getText().toString())) {
                        tvToRegister.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToRegister.setEnabled(false);
                    } else {
                        tvToRegister.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToRegister.setEnabled(true);
                    }

                }
            }
        });
        // Requesting an SMS code needs both the phone number and the captcha text from
        // editRealName. Each missing value shows its own toast and returns before any network
        // call.
        tvGetSmsCode.setOnClickListener(v -> {
            String userName = editPhoneNumber.getText().toString();//获取输入的手机号码

            if (TextUtils.isEmpty(userName)) {
                showToast("请输入手机号");
                return;
            }
            String captcha = editRealName.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                showToast("请输入图形验证码");
                return;
            }

            LoadSmsCode(userName, captcha);

        });


        // Checks run in the order phone, SMS code, password, agreement, and the first failure
        // shows its toast and returns. For example, an empty phone and an empty password show only
        // 请输入手机号.
        tvToRegister.setOnClickListener(v -> {
            String password = editBlackCardPassword.getText().toString();
            String captcha = editRealName.getText().toString();
            String phoneNumStr = editPhoneNumber.getText().toString();
            String smsCode = editPhoneCode.getText().toString();
            if (TextUtils.isEmpty(phoneNumStr)) {
                showToast("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                showToast("请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
                return;
            }

            if (CHOOSE_AGREEMENT != 1) {
                showToast("请阅读《用户协议》");
                return;
            }

            LoadReg(phoneNumStr, smsCode,password);
        });
    }

    /**
     * Posts a JSON body with smsCode, username (the phone number), password and the _csrf value
     * read from SharedPreferenceUtil. The progress indicator stays up until onNext, onError or
     * onCompleted hides it.
     */
    private void LoadReg(String phoneNumStr, String smsCode,String password) {
        JSONObject jso= new JSONObject();
        jso.put("smsCode",smsCode);
        jso.put("username",phoneNumStr);
        jso.put("password",password);
        jso.put("_csrf",SharedPreferenceUtil.getUserCsrf());
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jso.toJSONString());
        showNetProgress();
       BaseCom.sendRegister(requestBody, new AppointSubscriber<RegisterReturnBean>() {
           @Override
           public void onCompleted() {
               hideNetProgress();
           }

           @Override
           public void onError(Throwable e) {
               // super.onError runs first; hiding the progress is wrapped in try/catch so an
               // exception there is printed instead of propagating.
               super.onError(e);
               try {
                   hideNetProgress();
               } catch (Exception t) {
                   t.printStackTrace();
               }

           }

           @Override
           public void onNext(RegisterReturnBean registerReturnBean) {
               hideNetProgress();
               Logger.v("call_http_success:" + new Gson().toJson(registerReturnBean));
               // Code 0 means success: the returned uid and csrf are stored, with csrf as the
               // session key and the phone number as the account, before EventLogin is posted.
               if (registerReturnBean.getCode() == 0) {
                   SharedPreferenceUtil.setUserId(registerReturnBean.getUid());
                   SharedPreferenceUtil.setUserSessionKey(registerReturnBean.getCsrf());
                   SharedPreferenceUtil.setUserAccount(phoneNumStr);
                   EventLogin eventLogin = new EventLogin();
                   // When this event reaches the activity's own onEvent, that also finishes it;
                   // finish is called below in any case.
                   EventBus.getDefault().post(eventLogin);
                   Intent intent = new Intent(RegisterActivity.this, MainTabActivity.class);
                   startActivity(intent);
                   finish();
               } else {
                   // Any non-zero code shows the server message, or a generic failure text when
                   // the message is null or empty.
                   if (!TextUtils.isEmpty(registerReturnBean.getMsg())) {
                       ToastUtils.showShort(registerReturnBean.getMsg());
                   } else {
                       ToastUtils.showShort("注册失败，请检查后重试");
                   }
               }
           }
       });
    }

    /**
     * Seconds left on the SMS resend countdown. It starts at 60, runnable counts it down, and it
     * stays at 0 once a countdown ends.
     */
    private int num = 60;
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so it posts to the main looper and runnable can update views directly.
     */
    private Handler handler = new Handler();

    /**
     * Sends the phone number and captcha as a Gson-serialised PicSmsCodeBean JSON body and starts
     * the resend countdown on success.
     */
    private void LoadSmsCode(String mobile, String captcha) {
        PicSmsCodeBean picSmsCodeBean = new PicSmsCodeBean();
        picSmsCodeBean.setCxcaptcha(captcha);
        picSmsCodeBean.setMobile(mobile);
        BaseCom.sendVerifyCode(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),new Gson().toJson(picSmsCodeBean)),new AppointSubscriber<GetSmsCodeReturnBean>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception t) {
                    t.printStackTrace();
                }

            }

            @Override
            public void onNext(GetSmsCodeReturnBean getSmsCodeReturnBean) {
                hideNetProgress();
                Logger.v("call_http_success:" + new Gson().toJson(getSmsCodeReturnBean));
                // A null result ends here with no message and no countdown.
                if (getSmsCodeReturnBean == null) {
                    return;
                }
                // Only code 0 starts the countdown; any other code shows the captcha-mismatch
                // toast, whatever the server's reason.
                if (getSmsCodeReturnBean.getCode() == 0) {
                    showToast("短信验证码发送成功");
                    // num is 0 only after a finished countdown, so the first countdown shows 60
                    // down to 1 and later ones show 59 down to 1.
                    if (num == 0) {
                        num = 59;
                    }
                    tvGetSmsCode.setText(num + "秒后重发");
                    // The button stays disabled for the whole countdown, so repeated taps cannot
                    // start runnable twice.
                    tvGetSmsCode.setEnabled(false);
                    tvGetSmsCode.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_b2);
                    tvGetSmsCode.setTextColor(RegisterActivity.this.getResources().getColor(R.color.color_b3));
                    // Called directly rather than posted, so the first tick shows at once; it then
                    // reschedules itself every second.
                    runnable.run();
                } else {
                    showToast("图形验证码不匹配");
                }
            }
        });
    }

    /**
     * Each tick shows the current value and then decrements it. With num = 2 the label reads
     * 2秒后重发, then 1秒后重发 a second later; at the next tick num is 0, so the button is re-enabled,
     * restyled and labelled 重新获取 without rescheduling.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (num != 0) {
                tvGetSmsCode.setText(num-- + "秒后重发");
                handler.postDelayed(runnable, 1000);
            } else {
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_red);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_3385FE));
                tvGetSmsCode.setText("重新获取");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops runnable from touching the views of a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private int mType;

    /**
     * EventBus subscriber: any non-null EventLogin delivered to this instance closes the screen,
     * including the one LoadReg posts after a successful registration.
     */
    @Subscribe
    public void onEvent(EventLogin eventLogin) {
        if (eventLogin == null) return;
        finish();
    }

}

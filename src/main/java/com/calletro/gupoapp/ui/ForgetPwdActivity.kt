/*
 * Resets a forgotten password in two server calls. After the phone number, SMS code and new
 * password fields are all non-empty, findPwd checks the username and SMS code and returns a token.
 * pwdSet then stores the new password with that token and opens LoginActivity. A separate button
 * requests the SMS code; on success it starts a countdown that shares num, handler and runnable.
 * onDestroy cancels that countdown.
 */
package com.calletro.gupoapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.calletro.baselibrary.base.BaseActivity
import com.calletro.gupoapp.R
import com.calletro.gupoapp.entity.FindPwdResp
import com.calletro.gupoapp.net.BaseCom
import com.calletro.gupoapp.net.retrofit.AppointSubscriber

import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * 忘记密码
 */
class ForgetPwdActivity : BaseActivity(), View.OnClickListener {
    val ACCOUNT_FORGET_PWD = 1
    private lateinit var backLayout: RelativeLayout//返回按钮

    private lateinit var tv_get_sms_code: TextView//获取验证码按钮
    private lateinit var resetBtn: TextView//重置密码按钮

    private lateinit var accountLoginInputPhoneEt: EditText//手机号码


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    override fun initView() {
        backLayout = findViewById(R.id.left_click_layout)
        accountLoginInputPhoneEt = findViewById(R.id.account_login_input_phone_et)
        backLayout.visibility = View.VISIBLE
        tv_get_sms_code = findViewById(R.id.tv_get_sms_code)
        resetBtn = findViewById(R.id.account_safe_getcode_btn)
        resetBtn.setOnClickListener(this)
    }

    /**
     * The \s* branch also matches the empty string, so find() always succeeds and dest is the
     * input with every whitespace character removed. For example, "123 456 7890" becomes
     * "1234567890".
     */
    fun replaceBlank(str: String): String {
        var dest = ""
        val p = Pattern.compile("\\s*|\t|\r|\n")
        val m: Matcher = p.matcher(str)
        if (m.find()) {
            dest = m.replaceAll("")
        }
        return dest
    }

    override fun initListener() {
        super.initListener()
        accountLoginInputPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Digits are counted after whitespace is stripped, so spaces typed between groups
                // do not count toward the length.
                val phoneStr = replaceBlank(accountLoginInputPhoneEt.text.toString())
                // The flag is true once the stripped text has at least 11 characters. With 10
                // characters the reset button stays disabled.
                val isPhoneDisable = !(phoneStr.isNullOrEmpty() || phoneStr.length < 11)
                resetBtn.isEnabled = isPhoneDisable

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        tv_get_sms_code.setOnClickListener(this)
        backLayout.setOnClickListener(this)
        resetBtn.setOnClickListener(this)

    }

    override fun initContentView() {
        setContentView(R.layout.activity_forgetpwd_layout)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_click_layout -> {
                finish()
            }
            R.id.account_safe_getcode_btn -> {
                // These checks only test for empty text, so text that is only whitespace passes
                // here.
                if (TextUtils.isEmpty(accountLoginInputPhoneEt.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                val verifi_code = findViewById<EditText>(R.id.edit_phone_code)
                if (TextUtils.isEmpty(verifi_code.text.toString())) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                val newpwd = findViewById<EditText>(R.id.edit_phone_pwd)
                if (TextUtils.isEmpty(newpwd.text.toString())) {
                    ToastUtils.showShort("请输入新密码")
                    return
                }
                // The first request carries only the stripped phone number and the SMS code. The
                // new password is sent later, in the second request.
                val body = RequestBody.create(
                    "application/json;charset=utf-8".toMediaTypeOrNull(),
                    JSONObject().apply {
                        put("username", replaceBlank(accountLoginInputPhoneEt.text.toString()))
                        put("smsCode", findViewById<EditText>(R.id.edit_phone_code).text.toString())
                    }.toJSONString()
                )
                BaseCom.findPwd(body,
                    object : AppointSubscriber<FindPwdResp>() {
                        override fun onNext(t: FindPwdResp?) {
                            super.onNext(t)
                            // Code 0 alone is not enough: an empty token stops the flow before
                            // pwdSet is called.
                            if (t?.code == 0) {
                                if (TextUtils.isEmpty(t.token)) {
                                    ToastUtils.showShort("密码重新设置失败，token为空")
                                    return
                                } else {//密码重新设置
                                    // The password is whitespace-stripped before sending, and it
                                    // is paired with the token returned by findPwd.
                                    val body = RequestBody.create(
                                        "application/json;charset=utf-8".toMediaTypeOrNull(),
                                        JSONObject().apply {
                                            put("password", replaceBlank(findViewById<EditText>(R.id.edit_phone_pwd).text.toString()))
                                            put("token", t.token)
                                        }.toJSONString()
                                    )
                                    BaseCom.pwdSet(body,
                                        object : AppointSubscriber<Any>() {
                                            override fun onNext(t: Any?) {
                                                super.onNext(t)
                                                ToastUtils.showShort("密码重新设置成功")
                                                // On success LoginActivity is started, but this
                                                // activity is not finished here.
                                                ActivityUtils.startActivity(LoginActivity::class.java)
                                            }

                                            override fun onError(t: Throwable?) {
                                                super.onError(t)
                                                ToastUtils.showShort("网络错误，请稍后重试")
                                            }
                                        })
                                }
                            } else if (t?.code == 10003) {
                                ToastUtils.showShort("验证码错误")
                            } else if (t?.code == 10006) {
                                ToastUtils.showShort("用户不存在")
                            } else {
                                ToastUtils.showShort("密码重新设置失败")
                            }

                        }

                        override fun onError(t: Throwable?) {
                            super.onError(t)
                            ToastUtils.showShort("网络错误，请稍后重试")
                        }

                    })

            }
            R.id.tv_get_sms_code -> {//获取验证码
                if (TextUtils.isEmpty(accountLoginInputPhoneEt.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                } else {
                    // The number is stripped of whitespace before it is sent, matching the form
                    // used as username in the reset request.
                    getSmsCode(replaceBlank(accountLoginInputPhoneEt.text.toString()))
                }

            }
        }

    }

    /**
     * num holds the seconds left in the resend countdown. It is shared by getSmsCode and runnable.
     */
    private var num = 60
    /**
     * The Handler is created with the activity, so runnable is posted back to the thread that
     * built the views.
     */
    private val handler = Handler()  //计数器
    private fun getSmsCode(phonenum: String) {
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject().apply {
                put("mobile", phonenum)
                put("type", "reset")
            }.toJSONString()
        )
        BaseCom.sendForgetPwdVerifyCode(body,
            object : AppointSubscriber<Any>() {
                override fun onNext(t: Any?) {
                    super.onNext(t)
                    showToast("短信验证码发送成功")
                    // After a finished countdown num is 0. Restarting at 59 makes the first tick
                    // show 59 instead of re-enabling the button right away.
                    if (num == 0) {
                        num = 59
                    }
                    tv_get_sms_code.setText(num.toString() + "秒后重发")
                    tv_get_sms_code.setEnabled(false)
                    tv_get_sms_code.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_b2)
                    tv_get_sms_code.setTextColor(resources.getColor(R.color.color_b3))
                    // Pending ticks are removed first. Without this, a second success during a
                    // running countdown would start another chain and count down twice per second.
                    handler.removeCallbacks(runnable)
                    // The first tick runs at once, and each later tick is posted one second apart.
                    runnable.run()//开始倒计时

                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    ToastUtils.showShort("网络错误，请稍后重试")
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from any activity started from here is passed up to this activity's caller,
        // and this screen closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Each tick shows num, then decrements it, then reposts itself after 1000 ms. Starting at 60,
     * the texts run from 60 down to 1, and the next tick finds num at 0 and re-enables the button.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            if (num == 0) {
                tv_get_sms_code.setEnabled(true)
                tv_get_sms_code.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_red)
                tv_get_sms_code.setTextColor(resources.getColor(R.color.color_3385FE))
                tv_get_sms_code.setText("重新获取")
            } else {
                // The post-decrement shows the current value before lowering it, so the number on
                // screen is one above what num holds afterward.
                tv_get_sms_code.setText(num-- .toString() + "秒后重发")
                handler.postDelayed(this, 1000)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (handler != null) {
            // Removing the callbacks stops ticks from touching the views after the activity is
            // destroyed.
            handler.removeCallbacks(runnable)
        }
    }


}

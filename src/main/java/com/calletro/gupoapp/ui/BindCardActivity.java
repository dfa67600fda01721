/*
 * Screen where the user binds a membership card by entering its number and password.
 * initContentView sets the layout, and initId looks up the views from it. initView and
 * initListener depend on those fields already being filled. Each field gets a clear button shown
 * only while it has text, and an underline pair swapped on focus. The bind button checks that both
 * trimmed inputs are non-empty and then sends them through BindCardUtils. On success it marks the
 * user as VIP, posts a bind event on EventBus and closes the screen.
 */
package com.calletro.gupoapp.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.event.EventMsg;
import com.calletro.gupoapp.entity.model.RegisterReturn;
import com.calletro.gupoapp.net.BindCardUtils;
import com.calletro.gupoapp.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class BindCardActivity extends BaseActivity {

    private LinearLayout llClose;
    //会员卡号
    private EditText editBlackCardNumber;
    private ImageView imgBlackCardNumberClear;
    //会员卡号框线
    private View lineBlackCardNumberNormal;
    private View lineBlackCardNumberSelected;
    //会员卡密码
    private EditText editBlackCardPassword;
    private ImageView imgBlackCardPasswordClear;
    //会员卡密码框线
    private View lineBlackCardPasswordNormal;
    private View lineBlackCardPasswordSelected;

    private TextView mTvBind;

    private BindCardUtils mBindCardUtils;

    @Override
    protected void initId() {
        // These lookups depend on the layout set in initContentView. The other methods use these
        // fields, so this must run first.
        llClose = findViewById(R.id.ll_close);
        editBlackCardNumber = findViewById(R.id.edit_black_card_number);
        imgBlackCardNumberClear = findViewById(R.id.img_black_card_number_clear);
        lineBlackCardNumberNormal = findViewById(R.id.line_black_card_number_normal);
        lineBlackCardNumberSelected = findViewById(R.id.line_black_card_number_selected);
        editBlackCardPassword = findViewById(R.id.edit_black_card_password);
        imgBlackCardPasswordClear = findViewById(R.id.img_black_card_password_clear);
        lineBlackCardPasswordNormal = findViewById(R.id.line_black_card_password_normal);
        lineBlackCardPasswordSelected = findViewById(R.id.line_black_card_password_selected);
        mTvBind = findViewById(R.id.tv_to_bind);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_bind_card);
    }

    @Override
    public void initView() {

        //卡号和密码输入框禁止输入空格
        CommonUtils.setEditTextInhibitInputSpace(editBlackCardNumber);
        CommonUtils.setEditTextInhibitInputSpace(editBlackCardPassword);
    }

    @Override
    public void initListener() {

        // Clearing the text triggers afterTextChanged below, which hides this clear button again.
        imgBlackCardNumberClear.setOnClickListener(view -> editBlackCardNumber.setText(""));
        editBlackCardNumber.setOnFocusChangeListener((view, b) -> {
            // With focus, the selected underline replaces the normal one, and losing focus
            // reverses the swap. INVISIBLE keeps both lines' layout space, so the form does not
            // shift.
            if (b) {
                lineBlackCardNumberNormal.setVisibility(View.INVISIBLE);
                lineBlackCardNumberSelected.setVisibility(View.VISIBLE);
            } else {
                lineBlackCardNumberNormal.setVisibility(View.VISIBLE);
                lineBlackCardNumberSelected.setVisibility(View.INVISIBLE);
            }
        });
        editBlackCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // Example: typing "a" gives length 1 and shows the clear button, and deleting back
                // to "" hides it. INVISIBLE keeps the button's space reserved.
                if (TextUtils.isEmpty(content) || content.length() == 0) {
                    imgBlackCardNumberClear.setVisibility(View.INVISIBLE);
                } else {
                    imgBlackCardNumberClear.setVisibility(View.VISIBLE);
                }
            }
        });

        imgBlackCardPasswordClear.setOnClickListener(view -> editBlackCardPassword.setText(""));
        // Same focus swap as the card-number field, applied to the password's own underline pair.
        editBlackCardPassword.setOnFocusChangeListener((view, b) -> {
            if (b) {
                lineBlackCardPasswordNormal.setVisibility(View.INVISIBLE);
                lineBlackCardPasswordSelected.setVisibility(View.VISIBLE);
            } else {
                lineBlackCardPasswordNormal.setVisibility(View.VISIBLE);
                lineBlackCardPasswordSelected.setVisibility(View.INVISIBLE);
            }
        });
        editBlackCardPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // Same rule as the card-number field: the clear button is visible only while the
                // password field has at least one character.
                if (TextUtils.isEmpty(content) || content.length() == 0) {
                    imgBlackCardPasswordClear.setVisibility(View.INVISIBLE);
                } else {
                    imgBlackCardPasswordClear.setVisibility(View.VISIBLE);
                }
            }
        });
        llClose.setOnClickListener(view -> finish());
        mTvBind.setOnClickListener(view -> {
            // Validation runs in order and stops at the first empty field, so only one toast is
            // shown. A number of "   " trims to empty and is rejected.
            if (EmptyUtils.isEmpty(editBlackCardNumber.getText().toString().trim())) {
                showToast("请填写示例VIP卡卡号");
                return;
            }
            if (EmptyUtils.isEmpty(editBlackCardPassword.getText().toString().trim())) {
                showToast("请填写示例VIP卡密码");
                return;
            }
            // Created once and reused on later taps, so repeated taps do not stack extra
            // listeners.
            if (mBindCardUtils == null) {
                mBindCardUtils = new BindCardUtils(this);
                mBindCardUtils.setOnNetListen(object -> {
                    // Responses of any other type are ignored without feedback.
                    if (object instanceof RegisterReturn) {
                        RegisterReturn returnData = (RegisterReturn) object;
                        // A non-null error object means failure, and the server's own message is
                        // shown. The screen stays open so the user can retry.
                        if (returnData != null && returnData.getError() != null) {
                            ToastUtils.showShort(returnData.getError().getMsg());
                        } else {
                            showToast("绑定成功");
                            // The global VIP flag is set before the event is posted, so
                            // subscribers that react to TAG_BIND_SUCCESS already see it updated.
                            Constant.IS_VIP = true;
                            EventBus.getDefault().post(new EventMsg("TAG_BIND_SUCCESS", null));
                            finish();
                        }
                    }
                });
            }
            // Both values are trimmed again here, matching the values that passed validation
            // above.
            mBindCardUtils.bindCard(editBlackCardNumber.getText().toString().trim(), editBlackCardPassword.getText().toString().trim());
        });
    }
}

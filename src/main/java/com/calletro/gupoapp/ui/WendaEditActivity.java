/*
 * Lets the user submit a question with a title and a description limited to 100 characters. On
 * submit, both fields must be non-empty; then they are posted as a form whose "uri" field names
 * the endpoint. A successful response posts a WendaAddModel event, shows a toast and closes the
 * screen, while a progress indicator covers the request.
 */
package com.calletro.gupoapp.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.model.WendaAddModel;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

public class WendaEditActivity extends BaseActivity {


    private ImageView ib_back;
    private TextView tvHintWordNum;
    private EditText editFeedbackContent;
    private TextView tvSubmit;
    /**
     * Maximum description length, checked by mTextWatcher and shown as the counter's denominator.
     */
    int allNum = 100;
    private EditText titleContent;

    @Override
    protected void initId() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        ib_back = findViewById(R.id.ib_back);
        tvHintWordNum = findViewById(R.id.tv_hint_word_num);
        editFeedbackContent = findViewById(R.id.edit_feedback_content);
        tvSubmit = findViewById(R.id.tv_submit);
        titleContent = findViewById(R.id.edit_wenda_title_et);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_wenda_layout);
    }

    @Override
    public void initListener() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editFeedbackContent.addTextChangedListener(mTextWatcher);

        // The title is checked before the description, so with both empty only the title prompt
        // appears.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleContent.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    showToast("请填写问题标题");
                    return;
                }
                String content = editFeedbackContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请填写问题描述");
                    return;
                }
                wendaADD(content, title);

            }
        });
    }

    private void wendaADD(String content, String title) {
        FormBody mRequestBody = new okhttp3.FormBody.Builder()
                .add("content", content)
                .add("title", title)
                .add("uri", "gpWenda/addGpWenda")
                .build();
        // Shown before the call and hidden in onCompleted, onError and onNext, so whichever
        // callback arrives closes it.
        showNetProgress();

        BaseCom.wenDaAdd(mRequestBody, new AppointSubscriber<Object>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Hiding is wrapped because the error can arrive after the screen is gone.
                try {
                    hideNetProgress();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            public void onNext(Object baseGoodsResBin) {
                hideNetProgress();
                Logger.v("call_http_success:" + new Gson().toJson(baseGoodsResBin));
                EventBus.getDefault().post(new WendaAddModel());
                showToast("提交成功");
                WendaEditActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    /**
     * Keeps the description at no more than allNum characters and updates the "n/100" counter on
     * each edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The length read in afterTextChanged comes from this saved sequence.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editFeedbackContent.getSelectionStart();
            editEnd = editFeedbackContent.getSelectionEnd();

            int number = temp.length();
            if (number > allNum) {
                showToast("你输入的字数已经超过了限制！");
                tvHintWordNum.setText(number + "/" + allNum);
                // Removes from one before the cursor to the selection end (the character just
                // typed when nothing is selected), then puts the trimmed text back in the field.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                editFeedbackContent.setText(s);
                editFeedbackContent.setSelection(tempSelection);
            } else {
                tvHintWordNum.setText(number + "/" + allNum);
            }
        }
    };
}

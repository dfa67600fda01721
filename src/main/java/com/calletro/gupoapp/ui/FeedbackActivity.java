/*
 * Screen for sending a feedback or feature request with an optional contact phone and one picture.
 * initView picks the prompt texts from the fromType extra, and mTextWatcher caps the description
 * at allNum characters. Tapping the picture runs a permission check, then a bottom popup, then a
 * photo screen whose result arrives in onActivityResult and sets avatarPath. Submit goes through
 * LoadAddFeedback. When avatarPath is a local path, LoadAddFeedback first detours through
 * uploadPhoto, which replaces avatarPath with the returned url and calls LoadAddFeedback again.
 */
package com.calletro.gupoapp.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.baselibrary.utils.image.NativeImageLoader;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.AddFeedbackReturn;
import com.calletro.gupoapp.entity.model.FeedbackAddModel;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.photo.AddPhotoActivity;
import com.calletro.gupoapp.ui.photo.SelectPhotoPopwin;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.QiniuService;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description 意见反馈或需求
 */
public class FeedbackActivity extends BaseActivity {

    private LinearLayout llSlidingFeedback;
    private ImageView imgBack;
    private EditText editFeedbackContent;
    private TextView tvHintWordNum;
    private EditText editPhone;
    private TextView tvSubmit;
    /**
     * Values other than 0 and 1 match neither branch in initView, so the layout's own prompt texts
     * stay.
     */
    private int fromType = 0; //0是意见，1是需求
    private ImageView imgPic;
    /**
     * Null until a picture is picked, and then setImg_url receives null. It holds the local path
     * from onActivityResult, and after a successful uploadPhoto it holds the returned url.
     */
    private String avatarPath;
    private TextView inputTipsTv;
    /**
     * Cap checked by mTextWatcher and shown as the counter's denominator, e.g. "37/100".
     */
    int allNum = 100;

    @Override
    protected void initId() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        imgBack = findViewById(R.id.img_back);
        editFeedbackContent = findViewById(R.id.edit_feedback_content);
        tvHintWordNum = findViewById(R.id.tv_hint_word_num);
        editPhone = findViewById(R.id.edit_phone);
        tvSubmit = findViewById(R.id.tv_submit);
        llSlidingFeedback = findViewById(R.id.ll_sliding_feedback);
        imgPic = findViewById(R.id.img_pic);
        inputTipsTv = findViewById(R.id.input_tips_tv);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initView() {
        // A missing extra gives 0, so the screen defaults to the opinion prompts.
        fromType = getIntent().getIntExtra("fromType", 0);
        if (fromType == 0) {
            inputTipsTv.setText("请填写问题描述");
            editFeedbackContent.setHint("亲，我们非常重视您给我们提出宝贵的建议，帮助我们不断完善产品，谢谢！");
        } else if (fromType == 1) {
            inputTipsTv.setText("请填写需求描述");
            editFeedbackContent.setHint("亲，请提出您的需求，我们会尽快安排上架，谢谢！");
        }
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editFeedbackContent.addTextChangedListener(mTextWatcher);

        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePic();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the description is required; an empty phone is still sent. The
                // empty-content toast uses the problem-description text whatever fromType is.
                String content = editFeedbackContent.getText().toString();
                String phone = editPhone.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请填写问题描述");
                    return;
                }
                LoadAddFeedback(content, phone);
            }
        });
    }

    /**
     * Reached twice when a local picture is attached: first it hands off to uploadPhoto, then
     * uploadPhoto calls it again with avatarPath holding the uploaded url.
     */
    private void LoadAddFeedback(String content, String phone) {
        // Triggers the upload for a non-empty path that does not start with "http". A url that
        // starts with "http" passes straight through to the request.
        if (!TextUtils.isEmpty(avatarPath) && !avatarPath.startsWith("http")) {
            uploadPhoto(content, phone);
            return;
        }
        FeedbackAddModel model = new FeedbackAddModel();
        model.setContent(content);
        model.setMobile(phone);
        model.setApp_version(SystemTool.getVersionName(this));
        // City, network and resolution are always sent as empty strings.
        model.setDev_city("");
        model.setDev_net("");
        model.setDev_resolution("");
        // The channel name comes from the app's manifest meta-data under this key.
        model.setQd_name(SystemTool.getAppMetaData(getApplicationContext(), "UMENG_CHANNEL_VALUE"));
        // The session key sent is the csrf value that LoginActivity stores after a successful
        // login.
        model.setSessionKey(SharedPreferenceUtil.getUserCsrf());
        model.setImg_url(avatarPath);
        // The serialized model feeds the log line below; BaseCom.addFeedback receives the model
        // object itself.
        String modelJson = new Gson().toJson(model);
        Logger.v("call_http_param" + modelJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), modelJson);
        // onCompleted, onError and onNext each hide this progress.
        showNetProgress();
        BaseCom.addFeedback(model, new AppointSubscriber<AddFeedbackReturn>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                // The progress hide is wrapped in a try, so an exception from it during error
                // handling is only printed.
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(AddFeedbackReturn addFeedbackReturn) {
                // On success the screen shows a toast and closes. Nothing here clears avatarPath,
                // because the activity ends anyway.
                hideNetProgress();
                Logger.v("call_http_success:" + new Gson().toJson(addFeedbackReturn));
                showToast("提交成功");
                finish();
            }
        });
    }

    // 先把选的图片传到七牛，再带着它的地址提交
    private void uploadPhoto(String content, String phone) {
        // The progress shown here stays up into the second LoadAddFeedback pass, which shows it
        // again. The empty-url branch below hides it.
        showNetProgress();
        // QiniuService takes a JSON array of objects with a "path" key. Only the one selected
        // picture is put in.
        JSONObject photo = new JSONObject();
        photo.put("path", avatarPath);
        JSONArray photos = new JSONArray();
        photos.add(photo);
        QiniuService qiniuService = new QiniuService();
        qiniuService.setUploadImgListener(new QiniuService.UploadImgListener() {
            @Override
            public void onSuccess(JSONArray files) {
                // The listener's thread is not given here, so the url check and the resubmit are
                // posted to the UI thread before views or toasts are touched.
                runOnUiThread(() -> {
                    // Only the first entry is read, matching the single-element array built above.
                    String url = ((JSONObject) files.get(0)).getString("url");
                    if (TextUtils.isEmpty(url)) {
                        hideNetProgress();
                        showToast("图片上传失败");
                        return;
                    }
                    // Replacing the local path with the url is what lets the next LoadAddFeedback
                    // call skip the upload branch, provided the url starts with "http".
                    avatarPath = url;
                    LoadAddFeedback(content, phone);
                });
            }
        });
        // The path list and the listener are both set before upload() is called.
        qiniuService.setUploadPath(photos);
        qiniuService.upload();
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // temp stores the sequence given to beforeTextChanged, and its length is what
        // afterTextChanged compares with allNum.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor range is captured before trimming so the cursor can be restored
            // afterwards.
            editStart = editFeedbackContent.getSelectionStart();
            editEnd = editFeedbackContent.getSelectionEnd();
            int number = temp.length();
            // Example: typing the 101st character gives number 101. The counter shows "101/100",
            // the character just before the cursor is removed, and the text is reset.
            if (number > allNum) {
                showToast("你输入的字数已经超过了限制！");
                tvHintWordNum.setText(number + "/" + allNum);
                // Removes from one before the selection start to the selection end, which drops
                // the character just typed when there is no selection.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // Writing the trimmed text back makes the field reflect the deletion, and
                // setSelection then puts the cursor back at editStart.
                editFeedbackContent.setText(s);
                editFeedbackContent.setSelection(tempSelection);
            } else {
                tvHintWordNum.setText(number + "/" + allNum);
            }
        }
    };



    private void choosePic() {
        // Runtime permission checks apply from API 23 (M) on. Below that, permissions are granted
        // at install and the popup opens directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            int hasWriteExternalPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            // The popup opens only when both write-storage and camera are granted. Read-storage is
            // requested with them but not checked here.
            if (hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED && hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                openSelectPhoto();
            } else {
                // Asks for all three permissions under request code 1. The picker is not opened by
                // this call.
                ActivityCompat.requestPermissions(this, mPermissionList, 1);
            }
        } else {
            openSelectPhoto();
        }
    }

    private void openSelectPhoto() {
        SelectPhotoPopwin selectPhotoPopwin = new SelectPhotoPopwin(FeedbackActivity.this, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's clicked view carries a "take_photo" tag for the camera option. Any
                // other tag is handled as the gallery.
                if (v.getTag().equals("take_photo")) {
                    AddPhotoActivity.jumpActivityWithType(FeedbackActivity.this, SelectPhotoPopwin.AddType.PHOTO_CAMERA, 0);
                } else {
                    AddPhotoActivity.jumpActivityWithType(FeedbackActivity.this, SelectPhotoPopwin.AddType.PHOTO_GALLERY, 0);
                }

            }
        });

        // The popup is anchored to llSlidingFeedback at bottom centre with no offset.
        selectPhotoPopwin.showAtLocation(llSlidingFeedback, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The switch uses resultCode, not requestCode. 201 carries "photo_path" and 301 carries
        // "avatar_path"; any other code leaves avatarPath and the preview unchanged.
        switch (resultCode) {
            case 201:
                avatarPath = data.getStringExtra("photo_path");
                setNativePhoto(avatarPath);
                break;
            case 301:
                avatarPath = data.getStringExtra("avatar_path");
                setNativePhoto(avatarPath);
                break;
            default:
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setNativePhoto(String path) {
        // An empty or null path leaves the current preview as it is.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        NativeImageLoader loader = NativeImageLoader.getInstance(context);
        loader.loadNativeImage(path, new NativeImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap bitmap, String path) {
                // A null bitmap keeps whatever image was shown before.
                if (bitmap != null) {
                    imgPic.setImageBitmap(bitmap);
                }
            }
        });
    }
}

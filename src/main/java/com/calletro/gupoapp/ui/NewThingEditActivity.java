/*
 * Lets the user write a new post, or edit an existing one, with text, one circle, up to nine
 * images and one link, and sends it to the server. initView reads the launch extras: things_id
 * loads an existing post and turns on updateMode, while circle_id only preselects a circle. Images
 * come from the Matisse picker (request 1) and circles from CircleListActivity (request 1000);
 * both results return through onActivityResult into picUrls and the addCircle fields. A link typed
 * in a dialog is fetched with Jsoup on an IO thread, and its page title fills links. Submitting
 * validates the form, uploads the images through qiniuService, copies the returned addresses into
 * uploadUrls, then actualSubmit posts JSON to the update or create endpoint and broadcasts
 * EventNewThingsSubmitSuccess.
 */
package com.calletro.gupoapp.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.NewThingsDetailRes;
import com.calletro.gupoapp.entity.NewThingsListRes;
import com.calletro.gupoapp.entity.event.EventNewThingsSubmitSuccess;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.GlideDisplayer;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.QiniuService;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.eltator.ivwen.storage.StoreManager;
import com.lwkandroid.widget.ngv.DefaultNgvAdapter;
import com.lwkandroid.widget.ngv.NgvChildImageView;
import com.lwkandroid.widget.ngv.NineGridView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewThingEditActivity extends BaseActivity {

    private ImageView imgBack;
    private EditText editFeedbackContent;
    private TextView tvSubmit;
    private LinearLayout llSlidingFeedback;
    /**
     * 图片九图布局
     */
    private NineGridView mNineGridView;
    /**
     * Built in initView with a limit of nine images; its plus tile opens albumSelect and its
     * content tiles open a one-image preview.
     */
    DefaultNgvAdapter mAdapter;

    //上传的图片
    private List<String> picUrls = new ArrayList<>();
    private QiniuService qiniuService = new QiniuService();
    private ImageView imgPic;
    /**
     * Filled from the "url" fields of the upload result and read by actualSubmit as the post's
     * picUrls; it stays empty when no images are attached.
     */
    private List<String> uploadUrls = new ArrayList<>();
    private RelativeLayout addCircleRl;
    private TextView addCircleTv;
    /**
     * Zero means no circle is chosen yet, and startTosSubmitThing refuses to submit in that case;
     * the value is sent as a one-element circles array.
     */
    private int addCircleId;
    private String addCircleName;

    private RelativeLayout addLinkRl;
    private TextView newthings_add_link_tv;

    /**
     * Holds at most one entry, because handleUrl clears it before adding, and it is only sent when
     * it is non-empty.
     */
    private JSONArray links = new JSONArray();
    /**
     * Set to true only after newThingsDetail loads a post; it picks the update endpoint and adds
     * "id" to the request body.
     */
    private boolean updateMode = false;
    private int thingsId;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_edit_circle);
    }

    @Override
    protected void initId() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();

        imgBack = findViewById(R.id.img_back);
        editFeedbackContent = findViewById(R.id.edit_feedback_content);
        tvSubmit = findViewById(R.id.tv_submit);
        llSlidingFeedback = findViewById(R.id.ll_sliding_feedback);
        imgPic = findViewById(R.id.img_pic);
        mNineGridView = findViewById(R.id.ninegridview);

        addCircleRl = findViewById(R.id.newthings_add_circle_rl);
        addCircleTv = findViewById(R.id.newthings_add_circle_tv);
        addLinkRl = findViewById(R.id.newthings_add_link_rl);
        newthings_add_link_tv = findViewById(R.id.newthings_add_link_tv);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Discards picked and uploaded images and cancels any upload qiniuService has started,
        // after the base class has handled the back press.
        picUrls.clear();
        uploadUrls.clear();
        qiniuService.cancel();
    }

    @Override
    public void initView() {
        mNineGridView.setDividerLineSize(1, 10);
        mNineGridView.setEnableEditMode(true);

        //设置单行显示的图片数量
        mNineGridView.setHorizontalChildCount(4);
        mNineGridView.setSingleImageSize(1,60,60);

        // The first argument caps the grid at nine images, the same number albumSelect subtracts
        // from.
        mAdapter = new DefaultNgvAdapter<>(9, new GlideDisplayer());
        mAdapter.setOnChildClickListener(new DefaultNgvAdapter.OnChildClickedListener<String>() {
            @Override
            public void onPlusImageClicked(ImageView plusView, int maxNum) {
                albumSelect();
            }

            @Override
            public void onContentImageClicked(int index, String data, NgvChildImageView contentView) {
                //跳转图片浏览界面
                JSONArray allImages = new JSONArray();
                JSONArray allImagesDesc = new JSONArray();
                JSONObject image = new JSONObject();
                if (data.startsWith("http")){
                    image.put("img_url",data);
                }else {
                    image.put("img_url","file://"+data);
                }
                // Only the tapped image goes into the list, which is why the gallery is opened at
                // index 0 and not at the tapped index.
                allImages.add(image);
                JSONObject imageDesc = new JSONObject();
                imageDesc.put("desc","");
                imageDesc.put("title","");
                allImagesDesc.add(imageDesc);
                // Stores the one-image list and a matching blank title and description as JSON
                // strings under preview_images and preview_images_desc, then starts
                // GalleryActivity with image-only display.
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", allImages.toJSONString());
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", allImagesDesc.toJSONString());
                Intent intent = new Intent(NewThingEditActivity.this,GalleryActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("onlyShowImg", true);
                startActivity(intent);
            }

            @Override
            public void onImageDeleted(int position, String urlDeleted) {
            }
        });
        mNineGridView.setAdapter(mAdapter);

        mAdapter.setDataList(picUrls);

        if (getIntent()!=null&&getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            // things_id takes precedence over circle_id; an id that reads as 0 closes the screen
            // because there is no post to edit.
            if (bundle.containsKey("things_id")){
                thingsId = getIntent().getIntExtra("things_id",0);
                if (thingsId==0){
                    finish();
                    return;
                }
                // The progress view shown here is hidden by either callback in newThingsDetail.
                showNetProgress();
                newThingsDetail();
            }else if (bundle.containsKey("circle_id")){
                //变更所属圈子
                addCircleId = getIntent().getIntExtra("circle_id", 0);
                addCircleName = getIntent().getStringExtra("circle_name");
                addCircleTv.setText(addCircleName + " >");
            }
        }

    }

    /**
     * Loads the post given by thingsId and fills the form: the text with the cursor placed at its
     * end, the first listed circle, and the image list, which replaces picUrls instead of
     * extending it. A failed request shows a network-error toast and closes the screen, so editing
     * never starts from an empty form.
     */
    private void newThingsDetail() {
        BaseCom.queryCircleNewThingsInfo(thingsId, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<NewThingsDetailRes>(){
            @Override
            public void onNext(NewThingsDetailRes myNewThingsRes) {
                super.onNext(myNewThingsRes);
                hideNetProgress();
                if (myNewThingsRes!=null&&myNewThingsRes.getData()!=null){
                    if (myNewThingsRes.getData()!=null){
                        NewThingsListRes.NewThingsBean data = myNewThingsRes.getData();
                        String newThingsContent = data.getNewThingsContent();
                        editFeedbackContent.setText(newThingsContent);
                        editFeedbackContent.setSelection(newThingsContent.length());

                        List<NewThingsListRes.CircleTemp> circles = data.getCircles();
                        if (circles!=null&&!circles.isEmpty()){
                            // Only the first circle is taken, matching the single-element circles
                            // array that actualSubmit sends.
                            NewThingsListRes.CircleTemp circleTemp = circles.get(0);
                            addCircleId = circleTemp.getCircleId();
                            addCircleName = circleTemp.getCircleName();
                            addCircleTv.setText(addCircleName+" >");
                        }

                        List<String> picUrlsTemp = data.getPicUrls();
                        if (picUrlsTemp!=null&&picUrlsTemp.size()>0){
                            picUrls.clear();
                            picUrls.addAll(picUrlsTemp);
                            mAdapter.setDataList(picUrls);
                        }
                        // Edit mode is turned on whenever data came back, even if the post has no
                        // images or circles.
                        updateMode=true;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideNetProgress();
                finish();
                ToastUtils.showShort("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Asks for storage read and write permission, then opens Matisse for images only, with camera
     * capture through the app's file provider and result code 1. The selection limit is what is
     * left of nine, e.g. with 3 images already in picUrls, needCount = 9 - 3 = 6. A refusal only
     * shows a toast.
     */
    private void albumSelect() {
        //9-已添加图片数量
        int needCount = 9-picUrls.size();
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Matisse.from(NewThingEditActivity.this)
                                .choose(MimeType.ofImage())
                                .showSingleMediaType(true)
                                .capture(true)
                                .captureStrategy(new CaptureStrategy(true, "com.calletro.gupoapp.fileprovider", ""))
                                .countable(false)
                                .maxSelectable(needCount)
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.margin_132))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .forResult(1);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        ToastUtils.showShort("读取相册需要存储的读写权限");
                    }
                })
                .start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so picUrls and the circle keep their previous values.
        if (resultCode == RESULT_OK) {
            if (requestCode==1){
                //选择图片结果
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (!mSelected.isEmpty()){
                    Log.e("Matisse", "mSelected: " + mSelected);
                    picUrls.addAll(mSelected);
                    mAdapter.setDataList(picUrls);
                }
            }else if (requestCode==1000){
                // The circle fields are assigned from whatever the circle list returned, but the
                // label is only refreshed when both a name and a non-zero id came back.
                addCircleId = data.getIntExtra("circle_id", 0);
                addCircleName = data.getStringExtra("circle_name");
                if (!TextUtils.isEmpty(addCircleName)&&addCircleId!=0){
                    addCircleTv.setText(addCircleName + " >");
                }
            }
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
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = editFeedbackContent.getText().toString();

                startTosSubmitThing(content);
            }
        });
        addCircleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelectMode asks the circle list to return a choice, which arrives in
                // onActivityResult under request code 1000.
                Intent intent = new Intent(NewThingEditActivity.this, CircleListActivity.class);
                intent.putExtra("isSelectMode", true);
                ActivityUtils.startActivityForResult(NewThingEditActivity.this, intent, 1000);
            }
        });

        addLinkRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an input dialog titled "insert hyperlink"; a non-empty entry is passed to
                // handleUrl.
                final InputDialog inputDialog = InputDialog.show(NewThingEditActivity.this, "插入超链接", "");
                inputDialog.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View view, String addLink) {
                        if (!TextUtils.isEmpty(addLink)){
                            handleUrl(addLink);
                        }
                        return false;
                    }
                });
            }
        });

    }

    private void handleUrl(String url) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // 1.创建一个URL实例
                try {
                    URL URLClass = new URL(url);

                    // 2.通过jsoup执行get请求获取文档内容
                    // 3.得到的document文档即为网页中HTML的内容
                    Document document = Jsoup.parse(URLClass, 5000);
                    // 4.从document的head中取出标题
                    String title = document.head().getElementsByTag("title").text();

                    //获取网页第一个图片(文章封面图片)
                    Elements eleImgs = document.getElementsByTag("img");
                    String imgStr = "";
                    if(eleImgs.size()>0) {
                        // "abs:src" resolves a relative image path against the page address, e.g.
                        // "img/a.png" becomes a full address under the page's directory.
                        imgStr = eleImgs.get(0).attr("abs:src");
                    }
                    Map ret = new HashMap();
                    ret.put("code","1");
                    ret.put("title",title);
                    ret.put("url",url);
                    ret.put("img",imgStr);
                    emitter.onNext(ret);
                } catch (IOException e) {
                    Map ret = new HashMap();
                    ret.put("code","0");
                    emitter.onNext(ret);
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())//订阅事件(当前Observable可以在指定Scheduler执行subscribe方法)
                .observeOn(AndroidSchedulers.mainThread())//观察者可以在指定的Scheduler执行onNext方法来处理事件
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(Object ret) {
                        if (ret instanceof Map) {
                            Map resultMap = (Map)ret;
                            // code is stored as a String, so it is compared with "1" and not with
                            // a number.
                            if (resultMap.get("code").equals("1")) {
                                if (newthings_add_link_tv != null){
                                    String title = resultMap.get("title").toString();
                                    if (TextUtils.isEmpty(title)){
                                        title = url;
                                    }
                                    newthings_add_link_tv.setText(title);
                                    // Clearing first means each new link replaces the previous
                                    // one.
                                    links.clear();
                                    JSONObject link = new JSONObject();
                                    link.put("linkName",title);
                                    link.put("linkUrl",url);
                                    links.add(link);
                                }
                            } else {
                                ToastUtils.showShort("解析网址失败,请检查是否包含http://");
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    //提交新鲜事
    private void actualSubmit() {
        String content = editFeedbackContent.getText().toString();
        JSONObject jsonObject = new JSONObject();
        // The addresses sent are the uploaded ones, never the local paths held in picUrls.
        if (uploadUrls != null && uploadUrls.isEmpty() == false) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < uploadUrls.size(); i++) {
                jsonArray.add(uploadUrls.get(i));
            }
            jsonObject.put("picUrls", jsonArray);
        }
        JSONArray circles = new JSONArray();
        circles.add(addCircleId);
        jsonObject.put("circles",circles);
        if (links!=null&&!links.isEmpty()){
            jsonObject.put("links",links);
        }
        jsonObject.put("newThingsContent", content);
        if (updateMode){
            jsonObject.put("id",thingsId);
        }
        Logger.v("call_http_param" + jsonObject.toJSONString());

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString());
        showNetProgress();
        // updateMode chooses between the update and create endpoints; the body differs only by the
        // "id" field.
        if (updateMode){
            BaseCom.updateNewThings(body, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>() {
                @Override
                public void onNext(Object createResultRes) {
                    super.onNext(createResultRes);
                    hideNetProgress();
                    Logger.v("call_http_success:" + new Gson().toJson(createResultRes));
                    // Constant.IS_VIP picks the success screen, which closes at once, over the
                    // timed dialog, which closes the activity when it is dismissed.
                    if (Constant.IS_VIP) {
                        //跳转到成功页
                        Intent intent = new Intent(context, RechargeSuccessActivity.class);
                        intent.putExtra("hide",true);
                        intent.putExtra("changeTitle","提交成功");
                        startActivity(intent);
                        finish();
                    }else {
                        TipDialog.show(NewThingEditActivity.this, "您的需求在审核中，请耐心等待1-2个工作日。如有疑问，请添加微信 demo_wechat01", TipDialog.TYPE.SUCCESS)
                                .setTipTime(2500).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                    }
                    // The event is posted straight after the navigation is started, without
                    // waiting for the dialog to close.
                    EventBus.getDefault().post(new EventNewThingsSubmitSuccess());
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // Any exception thrown while hiding the progress view is printed and not
                    // passed on.
                    try {
                        hideNetProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            BaseCom.createNewThings(body, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>() {
                // The create path also hides the progress view when the stream completes, in
                // addition to hiding it in onNext and onError.
                @Override
                public void onCompleted() {
                    hideNetProgress();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    try {
                        hideNetProgress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object createResultRes) {
                    hideNetProgress();
                    Logger.v("call_http_success:" + new Gson().toJson(createResultRes));
                    if (Constant.IS_VIP) {
                        //跳转到成功页
                        Intent intent = new Intent(context, RechargeSuccessActivity.class);
                        intent.putExtra("hide",true);
                        intent.putExtra("changeTitle","提交成功");
                        startActivity(intent);
                        finish();
                    }else {
                        TipDialog.show(NewThingEditActivity.this, "您的需求在审核中，请耐心等待1-2个工作日。如有疑问，请添加微信 demo_wechat01", TipDialog.TYPE.SUCCESS)
                                .setTipTime(2500).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                    }
                    EventBus.getDefault().post(new EventNewThingsSubmitSuccess());
                }
            });
        }
    }

    /**
     * Checks the content first and the circle second, each with its own toast, and only then shows
     * progress. Without images it submits at once; otherwise it uploads every grid entry and
     * submits from the upload listener.
     */
    private void startTosSubmitThing(String content) {

        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请填写新鲜事内容吧");
            return;
        } else if (addCircleId==0){
            ToastUtils.showShort("请先选择加入的圈组吧");
            return;
        }
        showNetProgress();
        List<String> dataList = mAdapter.getDataList();
        if (dataList ==null||dataList.isEmpty()){
            actualSubmit();
        }else {
            // The listener is set before upload starts so that it is in place for the result; it
            // refills uploadUrls and then calls actualSubmit through runOnUiThread, because that
            // method reads and changes views.
            qiniuService.setUploadImgListener(new QiniuService.UploadImgListener() {
                @Override
                public void onSuccess(JSONArray reviewImages) {
                    // Clearing first keeps a repeated submit from sending the previous upload's
                    // addresses as well.
                    uploadUrls.clear();
                    for (int i = 0; i < reviewImages.size(); i++) {
                        // Each result entry is cast to JSONObject and read for "url", so the
                        // upload service must return objects shaped that way.
                        JSONObject item = (JSONObject) reviewImages.get(i);
                        uploadUrls.add(item.getString("url"));
                    }
                    NewThingEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            actualSubmit();
                        }
                    });

                }
            });
            // Each grid entry is sent with the same string as both path and url, whether it is a
            // local file or an http address loaded in edit mode.
            JSONArray uploadImages = new JSONArray();
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject uploadItem = new JSONObject();
                uploadItem.put("path", dataList.get(i));
                uploadItem.put("url",dataList.get(i));
                uploadImages.add(uploadItem);
            }

            // The paths must be set before upload is called, since upload works on the list given
            // here.
            qiniuService.setUploadPath(uploadImages);
            qiniuService.upload();
        }
    }
}

package com.calletro.gupoapp.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calletro.gupoapp.entity.GetQiuniuTokenResp;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

// 每项格式：path 本地路径，url 上传后的地址，type 类型
public class QiniuService {


    public interface UploadImgListener {
        void onSuccess(JSONArray files);
    }

    public UploadImgListener listener;


    public JSONArray uploadJSONArry = new JSONArray(); // 记录上传的本地图片
    public JSONArray hasHandleJSONArray = new JSONArray(); // 记录已经处理的

    public QiniuService() {
    }

    /**
     * Built once per instance. A null QINIU_UP_HOST lets Qiniu pick the zone; otherwise a single
     * fixed host is used over plain HTTP.
     */
    Configuration config = SFGlobal.QINIU_UP_HOST == null ? new Configuration.Builder().zone(new AutoZone()).build()
            : new Configuration.Builder().zone(new FixedZone(new String[]{SFGlobal.QINIU_UP_HOST})).useHttps(false).build();

    UploadManager uploadManager = new UploadManager(config);

    /**
     * An upload already in flight still finishes. Its callback then finds an empty queue and no
     * listener, and stops.
     */
    public void cancel() {
        this.listener = null;
        uploadJSONArry.clear();
        hasHandleJSONArray.clear();

    }
    public void setUploadImgListener(UploadImgListener listener){
        this.listener = listener;
    }

    public void setUploadPath(JSONArray files) {
        hasHandleJSONArray.clear();
        this.uploadJSONArry.clear();
        // The caller's array becomes the queue and is emptied as items finish.
        this.uploadJSONArry = files;
    }

    /**
     * Only the head item is handled. doNextUpload removes it and calls this again, so items finish
     * strictly in order. An empty or null list does nothing, and the listener is not called.
     */
    public void upload() {
        if (uploadJSONArry == null || uploadJSONArry.size() <= 0) {
            return;
        }

        JSONObject object = (JSONObject) uploadJSONArry.get(0);
        String path = object.getString("path");
        // Items with an empty path or an http path are passed through unchanged, without an
        // upload.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {  // 判断是否是网络图片
            doNextUpload(object);
        } else {
            getToken(object);
        }
    }

    private void doNextUpload(JSONObject object) {  // 处理本地图片返回的数据
        // Recorded before the head is removed, so hasHandleJSONArray keeps the input order.
        hasHandleJSONArray.add(object); // 运行到这里把已经处理的放入
        if (uploadJSONArry == null || uploadJSONArry.size() <= 0) {
            if (listener != null)
                listener.onSuccess(hasHandleJSONArray);
            return;
        }

        uploadJSONArry.remove(0);   // 已经处理完了。删除第一个本地图片
        if (uploadJSONArry != null && uploadJSONArry.size() > 0) { // 不为空继续处理删除一个本地图片之后列表还不是空
            upload();   // 处理下一张图片（网络图片直接放入）
        } else {
            if(this.listener != null)
                this.listener.onSuccess(hasHandleJSONArray);
        }
    }

    /*
     *获取七牛云的token
     */
    private void getToken(JSONObject jsonObject) {
        BaseCom.getToken(new AppointSubscriber<GetQiuniuTokenResp>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.v("call_http_success getToken:"+e.getMessage());
                // If the token request fails, the item is still recorded, without a "url", and the
                // queue moves on. The listener therefore gets every item.
                doNextUpload(jsonObject);
            }

            @Override
            public void onNext(GetQiuniuTokenResp tokenResp) {
                super.onNext(tokenResp);
                Logger.v("call_http_success getToken");
                uploadImg(jsonObject,tokenResp.getResponse().getKey(), tokenResp.getResponse().getToken());
            }
        });

    }


    /*
     * 上传本地图片到七牛云
     * @param object  含本地文件路径的数据
     * @param desFileName   上传到七牛云后的图片名称
     * @param upToken   七牛云token
     */
    private void uploadImg(JSONObject object,String desFileName, String upToken) {
        String filePath = object.getString("path");
        File file = new File(filePath);

        uploadManager.put(file, desFileName, upToken,
                (key, info, res) -> {
                    if (info.isOK()) {
                        Log.i("qiniu", "Upload Success");
                        /* res包含hash、key等信息，具体字段取决于上传策略的设置
                         * 获取网络图片的地址
                         */
                        String workServerImgUrl = SFGlobal.QINIU_PIC_URL + key;
                        object.put("url",workServerImgUrl);
                        Log.e("qiniu", "workServerImgUrl is: " + workServerImgUrl);
                        doNextUpload(object);
                    } else {
                        Log.i("qiniu", "Upload Fail");
                        doNextUpload(object);
                    }
                    Log.e("qiniu", key + ",\r\n "
                            + info + ",\r\n "
                            + res);

                }, null);
    }


}

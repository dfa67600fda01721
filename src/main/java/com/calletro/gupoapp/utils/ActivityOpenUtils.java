package com.calletro.gupoapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.OpenEyeInfoReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.ui.ContactsListActivity;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.GalleryActivity;
import com.calletro.gupoapp.ui.RechargeSuccessActivity;
import com.eltator.ivwen.storage.StoreManager;

import java.util.Set;

import rx.Subscriber;

//app内部打开通用页面

public class ActivityOpenUtils {

    public static void openDefineDetailPage(Activity activity,String url) {

        if(!TextUtils.isEmpty(url)){

            Uri data = Uri.parse(url);

            if (data != null) {
                // Names come back as a set of distinct keys in the order first seen; a URL without
                // a query gives an empty set and nothing is opened.
                Set<String> params = data.getQueryParameterNames();
                if (params != null&&!params.isEmpty()) {
                    for (String key : params) {
                        Log.e("handintent", "getIntent and " + key + " and type is: " + data.getQueryParameter(key));
                        // An empty key name ends the whole method, not just this iteration, so
                        // keys after it, including a later type, are never looked at.
                        if (TextUtils.isEmpty(key)){
                            return;
                        }
                        // Read on every pass but only used once the type key is reached; when id
                        // repeats, getQueryParameter returns its first value.
                        String id = data.getQueryParameter("id");

                        // Only the type parameter triggers a screen; a type value that matches
                        // none of the branches below opens nothing.
                        if (TextUtils.equals(key, "type")) {
                            String value = data.getQueryParameter(key);
                            // The two branches before the id check need no id; every other type
                            // requires a non-empty id and returns without opening anything when it
                            // is missing.
                            if (TextUtils.equals(value, "reChargeSuccessDetail")){//充值成功

                                Intent intent = new Intent(activity, RechargeSuccessActivity.class);
                                intent.putExtra("hide", true);
                                ActivityUtils.startActivity(intent);
                            }else if (TextUtils.equals(value, "contactList")){//关键字搜索通讯录列表

                                Intent intent = new Intent(activity, ContactsListActivity.class);
                                intent.putExtra("keyWords", data.getQueryParameter("keyWords"));
                                ActivityUtils.startActivity(intent);
                            }else if (TextUtils.isEmpty(id)) {
                                return;
                            } else if (TextUtils.equals(value, "articleDetail")) {//浏览详情-图文
                                // sysType stays 0 when absent or not a valid int because the
                                // NumberFormatException is swallowed, and 0 means the extra is not
                                // added at all.
                                int sysType = 0;
                                if (data.getQueryParameterNames().contains("sysType")) {
                                    try {
                                        sysType = Integer.valueOf(data.getQueryParameter("sysType"));
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                String domain = "";
                                if (data.getQueryParameterNames().contains("domain")) {
                                    domain = data.getQueryParameter("domain");
                                }
                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                // Unlike sysType, id is parsed without a catch: a non-numeric
                                // value such as id=abc throws NumberFormatException out of this
                                // method, and the same holds in every branch below.
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                intent.putExtra("ITEM_TYPE", 1);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                if (sysType != 0){
                                    intent.putExtra("sysType",sysType);
                                }
                                if (!TextUtils.isEmpty(domain)){
                                    intent.putExtra("domain",domain);
                                }
                                ActivityUtils.startActivity(intent);
                            }else if (TextUtils.equals(value, "courseDetail")) {//商家-详情-课程
                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                intent.putExtra("ITEM_TYPE", 4);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                // getBooleanQueryParameter defaults to true when from_shequn is
                                // absent and gives false only for the values false or 0
                                // (case-insensitive), so from_shequn=no still yields true.
                                intent.putExtra("from_shequn",data.getBooleanQueryParameter("from_shequn",true));
                                ActivityUtils.startActivity(intent);
                            } else if (TextUtils.equals(value, "questionsDetail")) {//商家-详情-问答
                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                intent.putExtra("ITEM_TYPE", 2);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            } else if (TextUtils.equals(value, "openeyeDetail")) {//商家-详情-开眼

                                // No screen is opened here directly; the detail URL is built from
                                // SFGlobal.env and the id, then handed to openEyeInfo, which opens
                                // the gallery only after its request succeeds.
                                String detailurl = "http://" + SFGlobal.env + "m.portal.example/#/openeyeDetail?id=" + data.getQueryParameter("id");
                                openEyeInfo(activity, Integer.valueOf(data.getQueryParameter("id")), detailurl);
                            } else if (TextUtils.equals(value, "productDetail")) {//商家-主页-商家商品

                                // productType is parsed without a catch, so a non-numeric value
                                // throws NumberFormatException.
                                int productType = 1;//1商品  2产品
                                if (data.getQueryParameterNames().contains("productType")) {
                                    productType = Integer.valueOf(data.getQueryParameter("productType"));
                                }

                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                // 1 maps to ITEM_TYPE 9 and every other number to 10; for example
                                // productType=2 gives 10.
                                intent.putExtra("ITEM_TYPE", productType == 1 ? 9 : 10);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            } else if (TextUtils.equals(value, "channelDetail")) {//商家-详情-频道

                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                intent.putExtra("ITEM_TYPE", 11);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            }else if (TextUtils.equals(value, "contactsDetail")) {//通讯录-详情-名片

                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                intent.putExtra("ITEM_TYPE", 12);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            } else if (TextUtils.equals(value, "circleNewsDetail")) {//商圈-详情-评论

                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                intent.putExtra("ITEM_TYPE", 13);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            } else if (TextUtils.equals(value, "circleDetail")) {//商家-详情-商圈
                                Intent intent = new Intent(activity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", Integer.valueOf(data.getQueryParameter("id")));
                                intent.putExtra("ITEM_TYPE", 14);
                                intent.putExtra("WEB_VIEW_TITLE", "");
                                ActivityUtils.startActivity(intent);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Requests the data with the stored session key and opens the gallery later, from onNext;
     * activity serves only as the Intent context.
     */
    private static void openEyeInfo(Activity activity, int item_id, String url) {
        BaseCom.openEyeInfo(item_id, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows a toast; no screen opens.
                ToastUtils.showShort("网络异常，请稍后重试");
            }

            @Override
            public void onNext(OpenEyeInfoReturn openEyeInfoReturn) {
                Logger.v("call_http_success:" + new Gson().toJson(openEyeInfoReturn));
                // An empty image list opens nothing and shows no message.
                if(openEyeInfoReturn!=null&&!openEyeInfoReturn.getData().getEyeImgInfos().isEmpty()){


                    // The two arrays are filled in step, so entry i of preview_images (the cover)
                    // and entry i of preview_images_desc (its description and title) describe the
                    // same image.
                    JSONArray array = new JSONArray();
                    JSONArray arrayDesc = new JSONArray();
                    for (int i = 0; i < openEyeInfoReturn.getData().getEyeImgInfos().size(); i++) {
                        JSONObject json = new JSONObject();
                        json.put("img_url", openEyeInfoReturn.getData().getEyeImgInfos().get(i).getCover());
                        array.add(json);

                        JSONObject jDesc = new JSONObject();
                        jDesc.put("desc", openEyeInfoReturn.getData().getEyeImgInfos().get(i).getDescription());
                        jDesc.put("title", openEyeInfoReturn.getData().getEyeImgInfos().get(i).getTitle());
                        arrayDesc.add(jDesc);
                    }

                    // Both lists go to MMKV before the activity starts instead of travelling in
                    // the Intent, and each call overwrites whatever an earlier call stored under
                    // these keys.
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", array.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", arrayDesc.toJSONString());

                    Intent intent = new Intent(activity, GalleryActivity.class);
                    intent.putExtra("index", 0);

                    // The id and detail URL are set on the response data before it is serialized,
                    // so the detailinfo JSON carries them alongside the server fields; index 0
                    // selects the first image.
                    openEyeInfoReturn.getData().setEyeItemId(item_id);
                    openEyeInfoReturn.getData().setDetailUrl(url);
                    intent.putExtra("detailinfo", JSON.toJSONString(openEyeInfoReturn.getData()));
                    ActivityUtils.startActivity(intent);
                }
            }
        });
    }

    public static String combineJumpParam(String inner){
        if(!TextUtils.isEmpty(inner)){

            JSONObject priParam = JSON.parseObject(inner);

            String type = priParam.getString("type");//跳转类型 必传
            // getString also accepts a numeric JSON id such as 5, since fastjson converts it to
            // text before it is parsed.
            int id = Integer.valueOf(priParam.getString("id"));//详情id 必传
            int sysType = 0;
            if (priParam.containsKey("sysType")) {
                sysType = Integer.valueOf(priParam.getString("sysType"));
            }
            String domain = "";
            if (priParam.containsKey("domain")) {
                domain = priParam.getString("domain");
            }

            // sysType and domain are appended only when non-zero and non-empty, matching the way
            // openDefineDetailPage adds them as extras.
            if(TextUtils.equals(type,"articleDetail")){
                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=articleDetail&id=" + id);//图文
                if (sysType != 0) {
                    sb.append("&sysType=");
                    sb.append(sysType);
                }
                if (!TextUtils.isEmpty(domain)){
                    sb.append("&domain=");
                    sb.append(domain);
                }

                return sb.toString();
            }else if(TextUtils.equals(type,"courseDetail")){
                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=courseDetail&id=" + id);
                // from_shequn is appended only when the key exists; getBooleanValue turns a null
                // value into false, and the text true or false is what openDefineDetailPage later
                // reads back.
                if (priParam.containsKey("from_shequn")) {
                    sb.append("&from_shequn=");
                    boolean fromShequn = priParam.getBooleanValue("from_shequn");
                    sb.append(fromShequn);
                }
                return sb.toString();
            }else if(TextUtils.equals(type,"questionsDetail")){
                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=questionsDetail&id=" + id);
                return sb.toString();
            }else if(TextUtils.equals(type,"openeyeDetail")){//开眼

                String detailurl = "http://" + SFGlobal.env + "m.portal.example/#/openeyeDetail?id=" + id;
                // Starts the network fetch against the current top activity as a side effect and
                // returns an empty string, because this type opens a gallery instead of producing
                // a URL.
                openEyeInfo(ActivityUtils.getTopActivity(), id, detailurl);
                return "";
            }else if(TextUtils.equals(type,"productDetail")){

                // productType is always written, defaulting to 1, so the URL ends in
                // &productType=1 when the JSON omits it.
                int productType = 1;
                if (priParam.containsKey("productType")) {
                    productType = Integer.valueOf(priParam.getString("productType"));
                }

                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=productDetail&id=" + id);
                sb.append("&productType=");
                sb.append(productType);
                return sb.toString();
            }else if (TextUtils.equals(type, "channelDetail")) {//商家-详情-频道

                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=channelDetail&id=" + id);
                return sb.toString();
            }else if(TextUtils.equals(type,"contactsDetail")){//通讯录-详情-名片

                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=contactsDetail&id=" + id);
                if (sysType != 0) {
                    sb.append("&sysType=");
                    sb.append(sysType);
                }
                if (!TextUtils.isEmpty(domain)){
                    sb.append("&domain=");
                    sb.append(domain);
                }

                return sb.toString();
            }else if (TextUtils.equals(type, "circleDetail")) {//商圈-详情-商圈

                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=circleDetail&id=" + id);
                if (sysType != 0) {
                    sb.append("&sysType=");
                    sb.append(sysType);
                }
                if (!TextUtils.isEmpty(domain)){
                    sb.append("&domain=");
                    sb.append(domain);
                }

                return sb.toString();
            }else if (TextUtils.equals(type, "circleNewsDetail")) {//商圈-详情-评论

                StringBuilder sb = new StringBuilder("gupo://gupoapp/shangjiaDetail?type=circleNewsDetail&id=" + id);
                if (sysType != 0) {
                    sb.append("&sysType=");
                    sb.append(sysType);
                }
                if (!TextUtils.isEmpty(domain)){
                    sb.append("&domain=");
                    sb.append(domain);
                }

                return sb.toString();
            }

        }
        // Reached for empty input and for a type that matches no branch.
        return "";
    }

}

/*
 * Collects request parameters into one JSONObject through chained setter calls, then turns it into
 * an OkHttp RequestBody through HttpParamsUtils.getSignRequestBody. Each named setter writes a
 * fixed key through one of two writers. set_object stores any value, and org.json removes the key
 * when that value is null. set_value ignores a null String, so any earlier value stays. The
 * JSONObject is the only state and getRoot creates it lazily. A repeated key keeps its last value,
 * and builder does not clear anything, so an instance keeps accumulating until releaseMJson drops
 * it.
 */
package com.calletro.gupoapp.net.retrofit;

import com.blankj.utilcode.util.LogUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.utils.SFGlobal;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MJsonUtils {

    /**
     * The parameters gathered so far; getRoot recreates it after releaseMJson has set it to null,
     * so callers never receive null from getRoot.
     */
    private JSONObject root;

    public MJsonUtils() {
        if (root == null) {
            root = new JSONObject();
        }
    }


    /**
     * Adds the stored user session key under "sessionKey", unlike the String overload, which
     * writes "token". When no session key is stored nothing is added and the chain continues, so
     * such requests simply lack the field.
     */
    public MJsonUtils set_token() {
        if (EmptyUtils.isNotEmpty(SharedPreferenceUtil.getUserSessionKey())) {
            return set_object("sessionKey", SharedPreferenceUtil.getUserSessionKey());
        } else {
            return this;
        }
    }

    public MJsonUtils set_token(String str) {
        return set_object("token", str);
    }

    public MJsonUtils set_user_id(String str) {
        return set_object("user_id", str);
    }

    /**
     * Stores the type as a JSON number, while the String overload below stores it as a JSON
     * string; a null Integer goes through set_object and so removes any existing "type" key
     * instead of writing null.
     */
    public MJsonUtils set_type(Integer value) {
        return set_object("type", value);
    }

    public MJsonUtils set_type(String str) {
        return set_object("type", str);
    }

    public MJsonUtils set_text(String str) {
        return set_object("text", str);
    }

    public MJsonUtils set_spe_code(String str){
        return set_object("spe_code", str);
    }

    public MJsonUtils set_chap_code(String str) {
        return set_object("chap_code", str);
    }

    public MJsonUtils set_user_uuid(String str) {
        return set_object("user_uuid", str);
    }

    public MJsonUtils set_comment_code(String str) {
        return set_object("comment_code", str);
    }

    public MJsonUtils set_size(String str) {
        return set_object("size", str);
    }

    public MJsonUtils set_reply_id(String str) {
        return set_object("reply_id", str);
    }

    /**
     * The page goes in as a JSON number, whereas set_pageIndex and set_pageLimit further down send
     * their values as strings.
     */
    public MJsonUtils set_page(Integer value) {
        return set_object("page", value);
    }

    public MJsonUtils set_code(String str) {
        return set_object("code", str);
    }

    public MJsonUtils set_feed_id(String str) {
        return set_object("feed_id", str);
    }

    public MJsonUtils set_time(String str) {
        return set_object("time", str);
    }

    public MJsonUtils set_did(String str) {
        return set_object("did", str);
    }

    public MJsonUtils set_kuid(String str) {
        return set_object("kuid", str);
    }

    public MJsonUtils set_gcode(String str) {
        return set_object("gcode", str);
    }

    public MJsonUtils set_coupon_code(String str) {
        return set_object("coupon_code", str);
    }

    /**
     * Always writes the string "0", not the number 0, so callers cannot choose the value here;
     * set_way below works the same way.
     */
    public MJsonUtils set_channel () {
        return set_object("channel", "0");
    }

    public MJsonUtils set_way () {
        return set_object("way", "0");
    }

    //BindReqDevices
    public MJsonUtils set_BindReqDevices(String str) {
        return set_object("BindReqDevices", str);
    }

    public MJsonUtils set_DoctorUID(String str) {
        return set_object("DoctorUID", str);
    }

    public MJsonUtils set_meet_code(String str) {
        return set_object("meet_code", str);
    }

    public MJsonUtils set_lon(String str) {
        return set_object("lon", str);
    }

    public MJsonUtils set_lat(String str) {
        return set_object("lat", str);
    }

    public MJsonUtils set_order_no(String str) {
        return set_object("order_no", str);
    }

    public MJsonUtils set_role_code(String str) {
        return set_object("role_code", str);
    }
    public MJsonUtils set_income_code(String str) {
        return set_object("income_code", str);
    }

    public MJsonUtils set_promotion_code(String str) {
        return set_object("promotion_code", str);
    }
    public MJsonUtils set_referral_code(String str) {
        return set_object("referral_code", str);
    }

    public MJsonUtils set_rule_name(String str) {
        return set_object("rule_name", str);
    }

    public MJsonUtils set_hos_name(String str) {
        return set_object("hos_name", str);
    }
    public MJsonUtils set_payment_method(String str) {
        return set_object("payment_method", str);
    }
    public MJsonUtils set_cash(String str) {
        return set_object("cash", str);
    }

    public MJsonUtils set_live_code(String str) {
        return set_object("live_code", str);
    }


    public MJsonUtils set_roomid(String str) {
        return set_object("roomid", str);
    }

    public MJsonUtils set_room_code(String str) {
        return set_object("room_code", str);
    }

    public MJsonUtils set_msg(String str) {
        return set_object("msg", str);
    }

    public MJsonUtils set_fromAccid(String str) {
        return set_object("fromAccid", str);
    }

    public MJsonUtils set_fromAcc(String str) {
        return set_object("fromAcc", str);
    }

    public MJsonUtils set_ext(String str) {
               return set_object("ext", str);
           }

    public MJsonUtils set_msgTimetag(String str) {
        return set_object("msgTimetag", str);
    }
    public MJsonUtils set_mute(String str) {
        return set_object("mute", str);
    }

    public MJsonUtils set_pageIndex(String str) {
        return set_object("pageIndex", str);
    }

    public MJsonUtils set_pageLimit(String str) {
        return set_object("pageLimit", str);
    }

    public MJsonUtils set_isTeacher(String str) {
        return set_object("isTeacher", str);
    }

    public MJsonUtils set_sendtime(String str) {
        return set_object("sendtime", str);
    }

    //pass
    public MJsonUtils set_pass(String str) {
        return set_object("pass", str);
    }
    //black
    public MJsonUtils set_black(String str) {
        return set_object("black", str);
    }

    //needNotify
    public MJsonUtils set_needNotify(String str) {
        return set_object("needNotify", str);
    }
    public MJsonUtils set_member_code (String str) {
        return set_object("member_code", str);
    }

    public MJsonUtils set_name (String str) {
        return set_object("name", str);
    }

    public MJsonUtils set_naire_code (String str) {
        return set_object("naire_code", str);
    }
     public MJsonUtils set_image (String str) {
        return set_object("image", str);
    }

     //cardNo
     public MJsonUtils set_cardNo (String str) {
        return set_object("cardNo", str);
    }

    //mobileNo
    public MJsonUtils set_mobileNo (String str) {
        return set_object("mobileNo", str);
    }

    public MJsonUtils set_path1 (String str) {
        return set_object("path1", str);
    }

    public MJsonUtils set_path2 (String str) {
        return set_object("path2", str);
    }

    public MJsonUtils set_operator (String str) {
        return set_object("operator", str);
    }

    public MJsonUtils set_phone (String str) {
        return set_object("phone", str);
    }

    public MJsonUtils set_status (String str) {
        return set_object("status", str);
    }

    public MJsonUtils set_device (String str) {
        return set_object("device", str);
    }

    /**
     * From here on the setters use set_value, so passing null leaves the key as it was (absent, or
     * holding an earlier value) rather than removing it as the set_object-based setters above do.
     */
    public MJsonUtils set_born(String born){
        return set_value("born", born);
    }

     public MJsonUtils set_gp(String str) {
               return set_value("gp", str);
           }

    public MJsonUtils set_where_code(String str) {
           return set_value("where_code", str);
       }

    public MJsonUtils set_for_where(String str) {
        return set_value("for_where", str);
    }

    public MJsonUtils set_delivery_date(String str) {
        return set_value("delivery_date", str);
    }

    public MJsonUtils set_abortion_num(String str) {
        return set_value("abortion_num", str);
    }

    public MJsonUtils set_abortion_date(String str) {
        return set_value("abortion_date", str);
    }

    public MJsonUtils set_sms_code(String str) {
        return set_value("sms_code", str);
    }

    public MJsonUtils set_paypass(String str){
        return set_value("paypass",str);
    }

    public MJsonUtils set_train_pattern(String str){
        return set_value("train_pattern",str);
    }

    public MJsonUtils set_kegel_type(String str){
        return set_value("kegel_type",str);
    }

    public MJsonUtils set_category_id(String str){
        return set_value("category_id",str);
    }

    public MJsonUtils set_lesson_id(String str){
        return set_value("lesson_id",str);
    }
    public MJsonUtils set_local_id(String str){
        return set_value("local_id",str);
    }

    public MJsonUtils set_train_time(String str){
        return set_value("train_time",str);
    }

    public MJsonUtils set_end_at(String str){
        return set_value("end_at",str);
    }

    public MJsonUtils set_start_at(String str){
        return set_value("start_at",str);
    }

    public MJsonUtils setSource(String str){
        return set_value("source", str);
    }

    public MJsonUtils setLessonCode(String str){
        return set_value("lesson_code", str);
    }

    public MJsonUtils setlearn_code(String str){
                return set_value("learn_code", str);
            }

    public MJsonUtils set_source_code(String str){
        return set_value("source_code", str);
    }

    public MJsonUtils set_source_type(String str){
        return set_value("source_type", str);
    }
    public MJsonUtils set_rote_code(String str){
        return set_value("rote_code", str);
    }

    public MJsonUtils set_rote_time(String str){
        return set_value("rote_time", str);
    }

    public MJsonUtils set_payment_code(String str){
        return set_value("payment_code", str);
    }
    /**
     * General writer behind most setters. JSONObject.put replaces an existing mapping for the same
     * key and removes it when the value is null. A JSONException, such as one raised for a NaN or
     * infinite Double, is only logged with the key. The builder is returned either way, so a chain
     * never breaks.
     */
    public MJsonUtils set_object(String key, Object value) {
        try {
            getRoot().put(key, value);
        } catch (JSONException e) {
            LogUtils.e("set_object error:"+key);
        }
        return this;
    }

    /**
     * String writer that skips null, so an omitted optional field never erases an earlier value;
     * an empty string is still written. Errors are printed, not thrown.
     */
    public MJsonUtils set_value(String key, String value) {
        if (value != null) {
            try {
                getRoot().put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Backs set_devType and set_p; the int is stored as a JSON number, so set_p(3) yields "p":3 in
     * the body.
     */
    public MJsonUtils set_value(String key, int value) {
        try {
            getRoot().put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Lazy creation means calls made after releaseMJson start again from an empty set of
     * parameters instead of failing.
     */
    public JSONObject getRoot() {
        if (root == null) {
            root = new JSONObject();
        }
        return root;
    }


    /**
     * Hands the held JSONObject to HttpParamsUtils.getSignRequestBody and leaves it in place, so a
     * second builder call sends the same fields plus anything set in between.
     */
    public RequestBody builder() {
        return HttpParamsUtils.getSignRequestBody(getRoot());
    }


    /**
     * Same body as builder(). In addition, when utils is non-null and SFGlobal.bIsDebug is set,
     * this instance is passed to utils.setMjson before the body is built. With a null utils or
     * debug off it behaves exactly like builder().
     */
    public RequestBody builder(BaseNextNetUtils utils) {
        if (utils != null && SFGlobal.bIsDebug) {
            utils.setMjson(this);
        }
        return HttpParamsUtils.getSignRequestBody(getRoot());
    }


    /**
     * Drops every gathered parameter; the next setter or builder call gets a fresh, empty
     * JSONObject from getRoot.
     */
    public void releaseMJson() {
        if (root != null) {
            root = null;
        }
    }

    public MJsonUtils set_appVersion(String str) {
        return set_value("appVersion", str);
    }

    public MJsonUtils set_content(String str) {
        return set_value("content", str);
    }

    public MJsonUtils set_pics(String str) {
        return set_value("pics", str);
    }

    public MJsonUtils set_cityId(String str) {
        return set_value("cityId", str);
    }

    public MJsonUtils set_devKey(String str) {
        return set_value("devKey", str);
    }

    /**
     * devType goes through the int overload of set_value, so it is sent as a JSON number and
     * cannot be skipped the way a null String is.
     */
    public MJsonUtils set_devType(int value) {
        return set_value("devType", value);
    }

    public MJsonUtils set_devUKey(String str) {
        return set_value("devUKey", str);
    }

    public MJsonUtils set_mobile(String str) {
        return set_value("mobile", str);
    }

    public MJsonUtils set_mobileCode(String str) {
        return set_value("mobileCode", str);
    }

    public MJsonUtils set_p(int value) {
        return set_value("p", value);
    }

}

/*
 * Static gateway from the app's screens to its HTTP API. Each public method asks RetrofitClient
 * for a service interface, calls one endpoint method on it and subscribes the caller's Subscriber
 * to the observable that comes back. Most calls go either to the default service from
 * getApiService or to the one RetrofitClient returns for SFGlobal.OHTER_BASE_URL; getToken uses a
 * third accessor. Every call runs its request on the IO scheduler and delivers results and errors
 * on the Android main thread, so subscribers may update views directly. Session keys and csrf
 * values come either from the caller or from SharedPreferenceUtil, read at the moment the method
 * runs.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.AddFeedbackReturn;
import com.calletro.gupoapp.entity.ChannelShowClassifyResp;
import com.calletro.gupoapp.entity.CircleInfoRes;
import com.calletro.gupoapp.entity.CircleListRes;
import com.calletro.gupoapp.entity.CircleMoreListRes;
import com.calletro.gupoapp.entity.CommonOrderReturn;
import com.calletro.gupoapp.entity.ContactsCollectReturn;
import com.calletro.gupoapp.entity.ContactsDetailReturn;
import com.calletro.gupoapp.entity.ContactsReturn;
import com.calletro.gupoapp.entity.CourseInfoReturn;
import com.calletro.gupoapp.entity.CourseListReturn;
import com.calletro.gupoapp.entity.CreateCourseOrderReturn;
import com.calletro.gupoapp.entity.DirTreeResBean;
import com.calletro.gupoapp.entity.FavBean;
import com.calletro.gupoapp.entity.FavContactsReturn;
import com.calletro.gupoapp.entity.FindPwdResp;
import com.calletro.gupoapp.entity.GetChannelShowDetailResp;
import com.calletro.gupoapp.entity.GetClientVersionReturn;
import com.calletro.gupoapp.entity.GetProductShowDetailResp;
import com.calletro.gupoapp.entity.GetQiuniuTokenResp;
import com.calletro.gupoapp.entity.GetSmsCodeReturnBean;
import com.calletro.gupoapp.entity.GetSystemSettingReturn;
import com.calletro.gupoapp.entity.GetUserInfoReturn;
import com.calletro.gupoapp.entity.GuopArticleDetailInfoAjaxResBean;
import com.calletro.gupoapp.entity.GuopArticleDetailInfoResBean;
import com.calletro.gupoapp.entity.GupoHomeArticleResBean;
import com.calletro.gupoapp.entity.GupoWendaResBean;
import com.calletro.gupoapp.entity.HomeArticleBean;
import com.calletro.gupoapp.entity.LogoutReturn;
import com.calletro.gupoapp.entity.MsgFlagRes;
import com.calletro.gupoapp.entity.NewThingsDetailRes;
import com.calletro.gupoapp.entity.NewThingsListRes;
import com.calletro.gupoapp.entity.OpenEyeInfoReturn;
import com.calletro.gupoapp.entity.OpenEyeReturn;
import com.calletro.gupoapp.entity.OrderListReturn;
import com.calletro.gupoapp.entity.QueryUserContactsResp;
import com.calletro.gupoapp.entity.RegisterReturnBean;
import com.calletro.gupoapp.entity.ResourceGetChannelRes;
import com.calletro.gupoapp.entity.ResourceGetProductRes;
import com.calletro.gupoapp.entity.SearchResultListReturn;
import com.calletro.gupoapp.entity.SearchTypeListReturn;
import com.calletro.gupoapp.entity.SystemMsgRes;
import com.calletro.gupoapp.entity.UserIsLoginReturn;
import com.calletro.gupoapp.entity.UserStatusResBean;
import com.calletro.gupoapp.entity.model.FeedbackAddModel;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.SFGlobal;

import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Has only static methods and no fields, so nothing is shared between calls and no call order
 * between methods is needed. Each method returns as soon as the request is scheduled, and the
 * outcome arrives later through the subscriber.
 */
public class BaseCom {


    /**
     * subscribeOn(Schedulers.io()) moves the network call off the caller's thread, and
     * observeOn(AndroidSchedulers.mainThread()) hands onNext, onError and onCompleted back to the
     * main thread; every method below repeats this pair in the same order. The Subscription that
     * subscribe returns is not kept, so a caller that must cancel calls unsubscribe on the
     * Subscriber it passed in, which RxJava also treats as a Subscription.
     */
    public static void sendVerifyCode(RequestBody json, Subscriber<GetSmsCodeReturnBean> subscriber) {
        RetrofitClient.getApiService().sendVerifyCode(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the prepared JSON body to the default service. newsendLogin below reaches the same
     * RegisterReturnBean through the other base URL, so result handling for that type can receive
     * it from either path.
     */
    public static void sendLogin(RequestBody json, Subscriber<RegisterReturnBean> subscriber) {
        RetrofitClient.getApiService().login(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike sendLogin, takes the credentials as two strings and forwards them unchanged, username
     * first, to newlogin on the OHTER_BASE_URL service; no JSON body is built here.
     */
    public static void newsendLogin( String  usrname,String usrpwd, Subscriber<RegisterReturnBean> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).newlogin(usrname   ,usrpwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



    /**
     * The session key is the caller's argument rather than the stored one, so the caller decides
     * which session the request names.
     */
    public static void sendLogout(String sessionKey, Subscriber<LogoutReturn> subscriber) {
        RetrofitClient.getApiService().logout(sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Shares RegisterReturnBean with both login methods, so the same result handling can serve
     * registration and login.
     */
    public static void sendRegister(RequestBody json, Subscriber<RegisterReturnBean> subscriber) {
        RetrofitClient.getApiService().register(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends no arguments from this class; only the subscriber is supplied.
     */
    public static void getSystemSetting(Subscriber<GetSystemSettingReturn> subscriber) {
        RetrofitClient.getApiService().getSystemSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * client goes through unchanged, and the request goes to the OHTER_BASE_URL service, not the
     * default one.
     */
    public static void getClientVersion(String client, Subscriber<GetClientVersionReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).getClientVersion(client)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unpacks the model into nine separate arguments in a fixed order: content, mobile,
     * resolution, network, city, qd_name, app version, session key, image URL. That order must
     * match the parameter order of addFeedback on the service; swapping two fields of the same
     * type would still compile but send each value in the other's place. No getter result is
     * checked here, so whatever the model holds is passed on.
     */
    public static void addFeedback(FeedbackAddModel addBean, Subscriber<AddFeedbackReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).addFeedback(addBean.getContent(),
                addBean.getMobile(),
                addBean.getDev_resolution(),
                addBean.getDev_net(),
                addBean.getDev_city(),
                addBean.getQd_name(),
                addBean.getApp_version(),
                addBean.getSessionKey(),
                addBean.getImg_url())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uses the session key given by the caller, not the one in SharedPreferenceUtil.
     */
    public static void getUsrInfo(String sessionkey, Subscriber<GetUserInfoReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).getUsrInfo(sessionkey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The result type is Object, so the subscriber gets whatever the service method emits without
     * a typed body; the id goes through unchanged.
     */
    public static void sendAdLog(int id, Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().submitAdClick(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Page number and page size both come from the caller, whereas articleQueryNew below fixes
     * everything except the page.
     */
    public static void articleQuery(int pageNO, int pageSize, Subscriber<List<HomeArticleBean>> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).articleQueryPage(pageNO, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Only the page number comes from the caller; -1, 10 and 1 are fixed around it. For example,
     * pageNO 3 sends (-1, 3, 10, 1). Changing any of the other values means editing these
     * literals.
     */
    public static void articleQueryNew(int pageNO,  Subscriber<GupoHomeArticleResBean> subscriber) {
        RetrofitClient.getApiService().articleQueryPageNew(-1, pageNO, 10, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Like articleQueryNew but with fixed 0, 20 and 0 around the page and the stored session key
     * appended: pageNO 2 sends (0, 2, 20, 0, key). The key is read when the method runs, so a key
     * stored after one request is used by the next.
     */
    public static void wendaQueryNew(int pageNO,  Subscriber<GupoWendaResBean> subscriber) {
        RetrofitClient.getApiService().wendaQueryPageNew(0, pageNO, 20, 0,  getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Thin wrapper used by wendaQueryNew and favQuery. Other methods call
     * SharedPreferenceUtil.getUserSessionKey() directly, which yields the same value.
     */
    private static String getUserSessionKey() {
        return SharedPreferenceUtil.getUserSessionKey();
    }

    /**
     * Passes the fixed 10000 as the second argument after the caller's page; the caller has no way
     * to change it.
     */
    public static void favArticleReq(int page,  Subscriber<List<FavBean>> subscriber) {
        RetrofitClient.getApiService().favArticleReq(page,  10000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * type is sent first and the stored session key second, both to the OHTER_BASE_URL service.
     */
    public static void favQuery(int type, Subscriber<List<FavBean>> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).favQuery(type,  getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Besides the body and the fav value, reads the stored csrf value from SharedPreferenceUtil
     * when the method runs, so whatever value is stored at that moment is sent.
     */
    public static void articleFavMeiri(RequestBody json, int fav, Subscriber<Object> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).articleFav(json, fav, SharedPreferenceUtil.getUserCsrf())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same result type as articleFavMeiri, but only the body goes to the default service; no csrf
     * or session value is added here.
     */
    public static void articleFavV1(RequestBody json, Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().articleFavV1(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Adds the stored csrf value, as articleFavMeiri does. articleCommentNew below goes to the
     * default service and passes the article id instead.
     */
    public static void articleComment(RequestBody json, Subscriber<Object> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).articleComment(json, SharedPreferenceUtil.getUserCsrf())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * No csrf or session value is added; only the body and articleid are sent.
     */
    public static void articleCommentNew(RequestBody json, int articleid,  Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().articleCommentNew(json, articleid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes an AppointSubscriber rather than a plain Subscriber, so callers must supply that type.
     * The stored csrf value travels with the article id to the default service.
     */
    public static void articleDetailNew(int articleId, AppointSubscriber<GuopArticleDetailInfoResBean> subscriber) {
        RetrofitClient.getApiService().articleDetailNew(articleId,SharedPreferenceUtil.getUserCsrf())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Same shape as articleDetailNew but on the OHTER_BASE_URL service. It emits HomeArticleBean,
     * the type wendaDetail also produces.
     */
    public static void articleDetailMeiRiSheji(int articleId, AppointSubscriber<HomeArticleBean> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).articleDetail(articleId,SharedPreferenceUtil.getUserCsrf())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * parentId is passed as is, with the stored session key. dirTreeListAll below fetches from the
     * other service and sends no parent id.
     */
    public static void dirTreeList(int parentId, Subscriber<DirTreeResBean> subscriber) {
        RetrofitClient.getApiService().dirTreeList(parentId,SharedPreferenceUtil.getUserSessionKey() )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends only the stored session key, read when the method runs.
     */
    public static void dirTreeListAll( Subscriber<DirTreeResBean> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).dirTreeListAll(SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts the body with the stored session key. If nothing is stored, whatever
     * SharedPreferenceUtil returns is sent unchanged.
     */
    public static void wenDaAdd(RequestBody json,  Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().wendaAddNew(json,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The result reaches an AppointSubscriber, and nothing but the body is sent from here.
     */
    public static void articleDetailAjaxPost(RequestBody json,  AppointSubscriber<GuopArticleDetailInfoAjaxResBean> subscriber) {
        RetrofitClient.getApiService().articleDetailAjaxPost(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Argument order is body, fav, then key, the same as in the service call. The key comes from
     * storage, not from the caller.
     */
    public static void wendaFavNew(RequestBody json, int fav,  Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().wendaFavNew(json, fav,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Only the id is sent, with no session key, unlike the other question calls around it.
     */
    public static void wendaDetail(int wendaId,  AppointSubscriber<HomeArticleBean> subscriber) {
        RetrofitClient.getApiService().wenDaDetailNew(wendaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the reply body with the stored session key read when the method runs.
     */
    public static void wendaReply(RequestBody json,  Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().wendaReply(json,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * tagsId and pageNO come from the caller, and 10 and 1 are fixed, the same literals
     * articleQueryNew uses after the page number. For example, tag 5 and page 2 send (5, 2, 10, 1,
     * key).
     */
    public static void articleTagsQuery(int tagsId, int pageNO,  Subscriber<GupoHomeArticleResBean> subscriber) {
        RetrofitClient.getApiService().articleTagsQuery(tagsId, pageNO, 10, 1, SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Sends no arguments from this class and emits UserStatusResBean.
     */
    public static void getUserStatus(Subscriber<UserStatusResBean> subscriber) {
        RetrofitClient.getApiService().userStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Arguments go through in the order received: page number, page size, session key.
     */
    public static void messageList(int pageNumber, int pageSize, String userSessionKey,Subscriber<SystemMsgRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).messageList(pageNumber, pageSize, userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * messageId is a long, unlike the int ids elsewhere, and is passed unchanged with the caller's
     * key.
     */
    public static void messageNewFlag(long messageId, String userSessionKey,  Subscriber<MsgFlagRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).messageNewFlag(messageId, userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }




    /**
     * The course id and key come before the body in the service call, the same order as here.
     */
    public static void createCourseOrder(int courseId, String userSessionKey, RequestBody body,Subscriber<CreateCourseOrderReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).createCourseOrder(courseId, userSessionKey, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The service takes page size before the key, so the caller's (pageNO, key, pageSize) is
     * reordered. For example, courseOrderList(1, key, 20, s) sends (1, 20, key). Keep this swap in
     * mind when adding parameters.
     */
    public static void courseOrderList(int pageNO, String userSessionKey, int pageSize,  Subscriber<OrderListReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).courseOrderList(pageNO, pageSize, userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }




    /**
     * Both values come from the caller and go through in the same order.
     */
    public static void courseInfo(int courseId, String userSessionKey,Subscriber<CourseInfoReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).courseInfo(courseId, userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * id and type are swapped on the way out: favByType(7, 2, key, s) sends (2, 7, key). Callers
     * pass the id first even though the service takes type first.
     */
    public static void favByType(int id,  int type, String userSessionKey, Subscriber<Object> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).favByType(type, id, userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



    /**
     * Reorders to page, key, pageSize: openEyeList(1, 20, key, s) sends (1, key, 20).
     */
    public static void openEyeList(int page,int pageSize, String userSessionKey, Subscriber<OpenEyeReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).openEyeList(page, userSessionKey ,pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the id and the caller's key in that order.
     */
    public static void openEyeInfo(int id, String userSessionKey, Subscriber<OpenEyeInfoReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).openEyeInfo(id, userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Moves classifyId to the end: courseList(1, 10, 3, key, s) sends (1, 10, key, 3).
     */
    public static void courseList(int page,int pageSize,int classifyId, String userSessionKey,Subscriber<CourseListReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).courseList(page,pageSize,userSessionKey,classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Goes to the default service with only the body; no stored session key or csrf value is
     * added.
     */
    public static void sendForgetPwdVerifyCode(RequestBody json, Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().sendForgetPwdVerifyCode(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Emits a typed FindPwdResp, while pwdSet below emits Object. Both send only the body.
     */
    public static void findPwd(RequestBody json, Subscriber<FindPwdResp> subscriber) {
        RetrofitClient.getApiService().findPwd(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public static void pwdSet(RequestBody json, Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().pwdSet(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * content goes through unchanged, with no page or session key; searchByType below adds both.
     */
    public static void searchTypeListReturn(String content,Subscriber<SearchTypeListReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).searchTypeListReturn(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Arguments pass in the order received: content, type, page, key.
     */
    public static void searchByType(String content,int type,int pageNo,String userSessionKey, Subscriber<SearchResultListReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).searchByType(content,type,pageNo,userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }




    /**
     * Forwards pageNo, pageSize, productType and productPrice, in that order, to the default
     * service.
     */
    public static void getProducts(String createTime,int pageNo,int pageSize,int productType,int productPrice,Subscriber<ResourceGetProductRes> subscriber) {
        RetrofitClient.getApiService().getProducts(pageNo,pageSize,productType,productPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



    /**
     * Takes the same four paging and filter values as getProducts, but uses the OHTER_BASE_URL
     * service and emits a different result type.
     */
    public static void channelShowList(int pageNo,int pageSize,int type,int price,Subscriber<ResourceGetChannelRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).channelShowList(pageNo,pageSize,type,price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The service receives body, id, key and type in the same order as here.
     */
    public static void commentAdd(RequestBody json,int id,String userSessionKey,int type,Subscriber<Object> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).commentAdd(json,id,userSessionKey,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getChannelShowClassify(Subscriber<ChannelShowClassifyResp> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).getChannelShowClassify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The subscriber comes first here, before productId, the reverse of the other methods; callers
     * must follow this order.
     */
    public static void getProductDetail(Subscriber<GetProductShowDetailResp> subscriber, int productId) {
        RetrofitClient.getApiService().getProductDetail(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes the subscriber first as well, and appends the fixed 4 after the caller's id. For
     * example, getChannelShowDetail(s, 12) sends (12, 4).
     */
    public static void getChannelShowDetail(Subscriber<GetChannelShowDetailResp> subscriber, int productId) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).getChannelShowDetail(productId,4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Reads the stored session key when the method runs, and emits the same
     * CreateCourseOrderReturn as createCourseOrder.
     */
    public static void commonCreateOrder(RequestBody json,Subscriber<CreateCourseOrderReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).commonCreateOrder(json, SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Reorders like courseOrderList: (page, key, pageSize) becomes (page, pageSize, key).
     */
    public static void commonOrderList(int page, String userSessionKey, int pageSize,  Subscriber<CommonOrderReturn> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).commonList(page, pageSize, userSessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



    /**
     * Sends the body with the stored key. The contact methods after it take the key from the
     * caller instead.
     */
    public static void getContactList(RequestBody json, Subscriber<ContactsReturn> subscriber) {
        RetrofitClient.getApiService().getContactList(json,SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }





    /**
     * Sends the contact id and the caller's key to the default service.
     */
    public static void contactsDetail(int contactId,String sessionKey,Subscriber<ContactsDetailReturn> subscriber) {
        RetrofitClient.getApiService().contactsDetail(contactId,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * productId goes first and the caller's key second.
     */
    public static void contractsCollect(int productId,String sessionKey,Subscriber<ContactsCollectReturn> subscriber) {
        RetrofitClient.getApiService().contractsCollect(productId,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Sends the comment body with the caller's key, and the result is untyped.
     */
    public static void addContractsComment(RequestBody json,String sessionKey, Subscriber<Object> subscriber) {
        RetrofitClient.getApiService().addContractsComment(json,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



    /**
     * Sends only the caller's key, with no page argument, unlike the circle and news list queries.
     */
    public static void contractsCollectList(String sessionKey,Subscriber<FavContactsReturn> subscriber) {
        RetrofitClient.getApiService().contractsCollectList(sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Sends the caller's key and emits UserIsLoginReturn. Whether the key is still valid is read
     * from the response, not decided here.
     */
    public static void userIsLogin(String sessionKey,Subscriber<UserIsLoginReturn> subscriber) {
        RetrofitClient.getApiService().userIsLogin(sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



    /**
     * Create and update differ only in the service method they call; both send the body and then
     * the caller's key.
     */
    public static void createNewThings(RequestBody json,String sessionKey,Subscriber<Object> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).createNewThings(json,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void updateNewThings(RequestBody json,String sessionKey,Subscriber<Object> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).updateNewThings(json,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Swaps the page to the front: queryNewThings(key, 2, s) sends (2, key). queryCircle,
     * queryMyJoinCircle and queryMoreCircle make the same swap.
     */
    public static void queryNewThings(String sessionKey,int page,Subscriber<NewThingsListRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).queryNewThings(page,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public static void queryCircle(String sessionKey,int page,Subscriber<CircleListRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).queryCircle(page,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public static void queryMyJoinCircle(String sessionKey,int page,Subscriber<CircleListRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).queryMyJoinCircle(page,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the circle id and the caller's key in that order.
     */
    public static void queryCircleInfo(int circleId,String sessionKey,Subscriber<CircleInfoRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).queryCircleInfo(circleId,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void queryCircleNewThingsInfo(int thingsId,String sessionKey,Subscriber<NewThingsDetailRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).queryCircleNewThingsInfo(thingsId,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Uses a third accessor, getApiTokenServiceOther, which takes no URL argument. It sends two
     * fixed values, a string literal and 3000, so nothing from the caller reaches the request.
     */
    public static void getToken(Subscriber<GetQiuniuTokenResp> subscriber) {
        RetrofitClient.getApiTokenServiceOther().getToken("lhdc-pic",3000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Reads the stored session key when the method runs; the caller supplies only the subscriber.
     */
    public static void queryUserContacts(Subscriber<QueryUserContactsResp> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).queryUserContacts(SharedPreferenceUtil.getUserSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Makes the same page-first swap as queryCircle, but emits CircleMoreListRes.
     */
    public static void queryMoreCircle(String sessionKey,int page,Subscriber<CircleMoreListRes> subscriber) {
        RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).queryMoreCircle(page,sessionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



}

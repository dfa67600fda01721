/*
 * Declares the app's endpoints as a Retrofit interface: each method maps to one HTTP request, and
 * the proxy Retrofit builds returns an RxJava Observable that sends the request on subscription
 * and converts the reply to its declared type. Helper classes call same-named methods on what
 * getMainApi, getMRApi or getAdApi return, then pass the Observable to forNet. Many calls carry a
 * session key as the sessionKey or csrf query value, and Retrofit leaves a null query value out of
 * the URL. Fixed query values such as type=4 are written into the paths, and a path starting with
 * "/" resolves from the host root.
 */
package com.calletro.gupoapp.net;

import com.calletro.gupoapp.entity.AddFeedbackReturn;
import com.calletro.gupoapp.entity.AliPayBean;
import com.calletro.gupoapp.entity.BannerBean;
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
import com.calletro.gupoapp.entity.IncomeDetailListBean;
import com.calletro.gupoapp.entity.LogoutReturn;
import com.calletro.gupoapp.entity.MoneyAmountBean;
import com.calletro.gupoapp.entity.MsgFlagRes;
import com.calletro.gupoapp.entity.NewThingsDetailRes;
import com.calletro.gupoapp.entity.NewThingsListRes;
import com.calletro.gupoapp.entity.OpenEyeInfoReturn;
import com.calletro.gupoapp.entity.OpenEyeReturn;
import com.calletro.gupoapp.entity.OrderListReturn;
import com.calletro.gupoapp.entity.PayOnlineBean;
import com.calletro.gupoapp.entity.QueryUserContactsResp;
import com.calletro.gupoapp.entity.RegisterReturnBean;
import com.calletro.gupoapp.entity.ResourceGetChannelRes;
import com.calletro.gupoapp.entity.ResourceGetProductRes;
import com.calletro.gupoapp.entity.SearchResultListReturn;
import com.calletro.gupoapp.entity.SearchTypeListReturn;
import com.calletro.gupoapp.entity.ShareInfoBean;
import com.calletro.gupoapp.entity.SignResultBean;
import com.calletro.gupoapp.entity.SystemMsgRes;
import com.calletro.gupoapp.entity.UserIsLoginReturn;
import com.calletro.gupoapp.entity.UserStatusResBean;
import com.calletro.gupoapp.entity.WeiXinPayBean;
import com.calletro.gupoapp.entity.WendaBean;
import com.calletro.gupoapp.entity.WithdrawBean;
import com.calletro.gupoapp.entity.model.RegisterReturn;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit方式的网络请求接口
 * <p>
 * Retrofit 用这种注解的解耦方式来定义接口
 */
public interface ApiService {
    /**
     * 新的获取验证码
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/v1/users/sms_code2")
    Observable<GetSmsCodeReturnBean> sendVerifyCode(@Body RequestBody json);

    /**
     * 请求找回密码验证码
     * @param json
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/v1/users/sms_code")
    Observable<Object> sendForgetPwdVerifyCode(@Body RequestBody json);

    /**
     * 注册
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/v1/users/signup?type=4")
    Observable<RegisterReturnBean> register(@Body RequestBody json);

    /**
     * 登录
     * @param json
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/v1/users/signin?type=4")
    Observable<RegisterReturnBean> login(@Body RequestBody json);

    /**
     * 用户名密码登录
     * @param username
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("gupo/login?type=4")
    @Headers({"Accept: application/json"})//需要添加头
    Observable<RegisterReturnBean> newlogin(@Field("username") String username, @Field("password") String password);

    /**
     * 找回密码
     * @param json
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/v1/users/find_password")
    Observable<FindPwdResp> findPwd(@Body RequestBody json);

    /**
     * 忘记密码设置新密码
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/v1/users/password/reset")
    Observable<Object> pwdSet(@Body RequestBody json);


    /**
     * 退出登录
     *
     * @return
     */
    @GET("logout?type=4")
    Observable<LogoutReturn> logout(@Query("sessionKey") String session);


    /**
     * 获取用户信息
     *
     * @return
     */
    @GET("usrInfo?type=4")
    Observable<GetUserInfoReturn> getUsrInfo(@Query("sessionKey") String session);

    /**
     * 获取系统设置信息
     *
     * @return
     */
    @GET("system/setting?type=4")
    Observable<GetSystemSettingReturn> getSystemSetting();

    /**
     * 文章点赞和取消点赞
     *
     * @return
     */
    @POST("fav/{id}/{favType}?type=4")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    Observable<Object> favByType(@Path("id") int id, @Path("favType") int favType, @Query("sessionKey") String sessionKey);


    /**
     * 新的签到接口
     *
     * @return
     */
    @GET("signIn?type=4")
    Observable<SignResultBean> signIn(@Query("sessionKey") String session);

    /**
     * 绑定银行卡
     *
     * @return
     */
    @POST("bindingCard?type=4")
    Observable<RegisterReturn> bindCard(@Query("sessionKey") String session, @Body RequestBody json);

    /**
     * 微信支付-申请APP微信支付
     *
     * @return
     */
    @GET("weixin/to_app_weixin_pay?type=4")
    Observable<WeiXinPayBean> toWeiXinPay(@Query("sessionKey") String session, @Query("transId") long transId);

    /**
     * 支付宝APP支付请求
     *
     * @return
     */
    @GET("alipay/app/pay?type=4")
    Observable<AliPayBean> toAlipay(@Query("sessionKey") String session, @Query("transId") long transId);

    /**
     * 支付宝转账提现
     *
     * @return
     */
    @GET("alipay/to/transfer?type=4")
    Observable<Object> aliTransfer(@Query("sessionKey") String session, @Query("withdrawAmount") String withdrawAmount, @Query("authCode") String authCode);

    /**
     * 获取图谱列表
     *
     * @param flag
     * @return
     */
    @GET("dirtree/list?type=4")
    Observable<DirTreeResBean> dirTreeList(@Query("icfs") int flag, @Query("sessionKey") String session);

    /**
     * 获取图谱列表 全部
     *
     * @return
     */
    @GET("dirtree/list?type=4&icfs=0,1,2")
    Observable<DirTreeResBean> dirTreeListAll(@Query("sessionKey") String session);

    /**
     * 提交广告点击
     *
     * @return
     */
    @GET("currentForkAd?type=4")
    Observable<Object> submitAdClick(@Query("adType") int adType);

    /**
     * 查询用户是否登录
     *
     * @return
     */
    @GET("api/user/isLogin?type=4")
    Observable<UserIsLoginReturn> userIsLogin(@Query("csrf") String csrf);

    /**
     * 获取顶部Banner列表信息
     * @param adType
     * @return
     */
    @GET("ad/list?type=3")
    Observable<BannerBean> getAdList(@Query("adType") int adType);

    /**
     * 获取首页主打教材分页列表
     *
     * @param page
     * @return
     */
    @GET("article/queryPage/{tags}/{pageNum}?type=4")
    Observable<List<HomeArticleBean>> articleQueryPage(@Path("tags") int tags, @Path("pageNum") int page);

    /**
     * 获取首页主打教材分页列表
     *
     * @param tags：所属分类
     * @param pageNum:页号
     * @param limit：单页条数
     * @param fromCTL
     *
     * @return
     */
    @GET("api/v1/articles?type=4")
    Observable<GupoHomeArticleResBean> articleQueryPageNew(@Query("category") int tags,@Query("page") int pageNum,
                                                                                @Query("pageSize") int limit,@Query("fromCTL") int fromCTL);

    /**
     * 根据标签ID查询文章
     * @param tagsId：标签ID
     * @return
     */
    @GET("api/v1/tags/{num}/articles?type=4")
    Observable<GupoHomeArticleResBean> articleTagsQuery(@Path("num") int tagsId, @Query("page") int pageNum,
                                                        @Query("pageSize") int limit,@Query("fromCTL") int fromCTL,
                                                        @Query("sessionKey") String sessionKey);

    /**
     * 获取文章或者问答收藏列表
     *
     * @param page
     * @return
     */
    @GET("fav/queryPage/{pageNum}?type=4")
    Observable<List<FavBean>> favQuery(@Path("pageNum") int page, @Query("sessionKey") String sessionKey);
    /**
     * 获取文章收藏列表
     *
     * @param pageNo,PageSize
     * @return
     */
    @GET("api/v1/users/fav/articles?type=4")
    Observable<List<FavBean>> favArticleReq(@Query("page") int pageNo, @Query("pageSize") int PageSize);
    /**
     * 药师问答文章分页列表
     *
     * @param page
     * @return
     */
    @GET("wenda/queryPage/{pageNum}")
    Observable<List<WendaBean>> wendaQueryPage(@Path("pageNum") int page);

    /**
     * 药师问答文章分页列表
     *
     * @param replyUserId
     * @param pageNum:页号
     * @param limit：单页条数
     * @param needReplys
     * @return
     */
    @GET("api/gpWenda/getGpWendasApp?type=4")
    Observable<GupoWendaResBean> wendaQueryPageNew(@Query("replyUserId") int replyUserId,@Query("pageNo") int pageNum,@Query("pageSize") int limit,@Query("needReplys") int needReplys,@Query("sessionKey") String sessionKey);

    /**
     * 问答发帖
     *
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("wenda/add?type=4")
    Observable<Object> wendaAdd(@Body RequestBody json, @Query("sessionKey") String sessionKey);


    /**
     * 问答发帖
     *
     * @return
     */
    @POST("ajax/post?type=4")
    Observable<Object> wendaAddNew(@Body RequestBody json, @Query("sessionKey") String sessionKey);

    /**
     * 用户回复问答（或者回复回复）
     *
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("wenda/reply?type=4")
    Observable<Object> wendaReply(@Body RequestBody json, @Query("sessionKey") String sessionKey);


    /**
     * 药师问答回复
     *
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/gpWenda/addGpWenda?type=4")
    Observable<Object> wendaReplyNew(@Body RequestBody json, @Query("sessionKey") String sessionKey);

    /**
     * 用户对问答点赞或者取消点赞
     *
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("wenda/fav/{id}?type=4")
    Observable<Object> wendaFav(@Body RequestBody json, @Path("id") int qaId, @Query("sessionKey") String sessionKey);

    /**
     * 药师问答回复点赞
     *
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/v1/articles/{num}/fav?type=4")
    Observable<Object> wendaFavNew(@Body RequestBody json, @Path("num") int qaId, @Query("sessionKey") String sessionKey);

    /**
     * 某个问答的详情
     *
     * @return
     */
    @GET("wenda/detail/{id}?type=4")
    Observable<HomeArticleBean> wenDaDetail(@Path("id") int qaId, @Query("sessionKey") String sessionKey);

    /**
     * 药事问答对某个问答的详情
     * @param qaId:问答ID
     * @return
     */
    @GET("api/gpWenda/getGpWendasApp?type=4")
    Observable<HomeArticleBean> wenDaDetailNew(@Query("id") int qaId);

    /**
     * 专题讲座列表
     * @param showType
     * @param sysType
     * @param pageNo：页号
     * @param pageSize：单页条数
     * @return
     */
    @GET("channelshow/list?status=1")
    Observable<ResourceGetChannelRes> channelShowList(@Query("showType") int showType, @Query("sysType") int sysType,@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    /**
     * Uses the same path and fixed status=1 as channelShowList but sends only showType and
     * sysType, so with no pageNo or pageSize the paging is left to the server. Like
     * channelShowList, it adds neither a type value nor a session key.
     */
    @GET("channelshow/list?status=1")
    Observable<ResourceGetChannelRes> channelShowListTemp(@Query("showType") int showType, @Query("sysType") int sysType);

    /**
     * 专题讲座分类
     *
     * @return
     */
    @GET("channelshow/classify")
    Observable<ChannelShowClassifyResp> getChannelShowClassify();

    /**
     * 专题讲座详情
     *
     * @return
     */
    @GET("channelshow/selById")
    Observable<GetChannelShowDetailResp> getChannelShowDetail(@Query("id") int id, @Query("sysType") int sysType);

    /**
     * 文章首页面点赞
     *
     * @return
     */
    @POST("article/fav/{id}?type=4")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    Observable<Object> articleFav(@Body RequestBody json, @Path("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * 药事，为主打教材文章点赞新接口
     *
     * @return
     */
    @POST("api/v1/articles/{num}/fav?type=4")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    Observable<Object> articleFavNew(@Body RequestBody json, @Path("num") int postId);

    /**
     * 药事，文章点赞
     *
     * @return
     */
    @POST("api/v1/articles/fav?type=4")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    Observable<Object> articleFavV1(@Body RequestBody json);

    /**
     * 主打教材文章详情
     *
     * @return
     */
    @GET("article/detail/{id}?type=4")
    Observable<HomeArticleBean> articleDetail(@Path("id") int id, @Query("sessionKey") String sessionKey);
    /**
     * Posts to ajax/post without the type=4 and sessionKey values that wendaAddNew sends to the
     * same path. It declares no Content-Type header, so OkHttp takes the content type from the
     * RequestBody's own media type. Whatever the body asks for, the reply is read as
     * GuopArticleDetailInfoAjaxResBean.
     */
    @POST("ajax/post")
    Observable<GuopArticleDetailInfoAjaxResBean> articleDetailAjaxPost(@Body RequestBody json);
    /**
     * 药事主打教材文章详情
     * @param id：文章的ID
     * @return
     */
    @GET("api/article/getArticle?type=4")
    Observable<GuopArticleDetailInfoResBean> articleDetailNew(@Query("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * 文章评论
     *
     * @return
     */
    @POST("article/comment?type=4")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    Observable<Object> articleComment(@Body RequestBody json, @Query("sessionKey") String session);

    /**
     * 药事文章评论改版
     *
     * @return
     */
    @POST("api/v1/articles/{num}/comments?type=4")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    Observable<Object> articleCommentNew(@Body RequestBody json, @Path("num") int ID);

    /**
     * 获取商品列表 新接口
     * productType：商品类型
     * sysTypePhp：系统类型
     * pageNo：页号
     * pageSize：单页条数
     *
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("api/product/getProducts?status=1")
    Observable<ResourceGetProductRes> getProducts(@Query("productType") int productType, @Query("sysTypePhp") int sysTypePhp,@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    /**
     * 获取商品详情 新接口
     * @return
     */
    @GET("api/product/getProduct")
    Observable<GetProductShowDetailResp> getProductDetail(@Query("id") int productId);

    /**
     * 获取客户端版本信息
     *
     * @return
     */
    @GET("system/clientVersion?type=4")
    Observable<GetClientVersionReturn> getClientVersion(@Query("v") String version);

    /**
     * 课程下单
     *
     * @return
     */
    @POST("course/order/add/{courseId}?type=4")
    Observable<CreateCourseOrderReturn> createCourseOrder(@Path("courseId") int courseId, @Query("sessionKey") String session, @Body RequestBody json);

    /**
     * 查询我的订单列表
     *
     * @return
     */
    @GET("course/order/list/{status}/{page}?type=4")
    Observable<OrderListReturn> courseOrderList(@Path("status") int status, @Path("page") int page, @Query("sessionKey") String session);

    /**
     * 查看单个课程详情
     *
     * @param id
     * @return
     */
    @GET("course/info/{id}?type=4")
    Observable<CourseInfoReturn> courseInfo(@Path("id") int id, @Query("sessionKey") String session);

    /**
     * 课程列表
     *
     * @return
     */
    @GET("course/list/{page}/{limit}?type=4")
    Observable<CourseListReturn> courseList(@Path("page") int page, @Path("limit") int pageSize, @Query("sessionKey") String session, @Query("classify") int classify);

    /**
     * 专题讲座列表
     *
     * @return
     */
    @GET("v3/openeye/list/{page}?type=4")
    Observable<OpenEyeReturn> openEyeList(@Path("page") int page, @Query("sessionKey") String session, @Query("classify") int classify);

    /**
     * openeye详情
     *
     * @param id
     * @return
     */
    @GET("/v3/openeye/info/{id}?type=4")
    Observable<OpenEyeInfoReturn> openEyeInfo(@Path("id") int id, @Query("sessionKey") String sessionKey);

    /**
     * 查询七牛token
     * @param bucketName
     * @param expires
     * @return
     */
    @GET("/get_token?type=4")
    Observable<GetQiuniuTokenResp> getToken(@Query("bucketName") String bucketName, @Query("expires") int expires);

    /**
     * 提交意见反馈
     *
     * @param content
     * @param mobile
     * @param dev_resolution
     * @param dev_net
     * @param dev_city
     * @param qd_name
     * @param app_version
     * @param session
     * @param img_url 所附图片的地址
     * @return
     */
    @POST("system/feedback/add?type=4")
    Observable<AddFeedbackReturn> addFeedback(@Query("content") String content, @Query("mobile") String mobile
            , @Query("dev_resolution") String dev_resolution, @Query("dev_net") String dev_net, @Query("dev_city") String dev_city
            , @Query("qd_name") String qd_name, @Query("app_version") String app_version, @Query("sessionKey") String session
            , @Query("img_url") String img_url);

    /**
     * 添加评论
     * @param json
     * @return
     */
    @POST("comment/add/{commentType}?type=4")
    Observable<Object> commentAdd(@Body RequestBody json, @Path("commentType") int commentType,@Query("sessionKey") String sessionKey,@Query("sysType") int sysType);

    /**
     * 奖金明细列表
     *
     * @return
     */
    @GET("moneyAmountTransDetail/list?type=4")
    Observable<IncomeDetailListBean> getIncomeDetailList(@Query("sessionKey") String session, @Query("signType") int signType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 获取奖金账户信息
     *
     * @return
     */
    @GET("myMoneyAmount?type=4")
    Observable<MoneyAmountBean> getMoneyAmount(@Query("sessionKey") String session);

    /**
     * 推荐朋友信息
     *
     * @return
     */
    @GET("getInviteConf?type=4")
    Observable<ShareInfoBean> getShareInfo(@Query("sessionKey") String session);

    /**
     * 用户提现
     *
     * @return
     */
    @GET("withdrawal")
    Observable<WithdrawBean> withdrawMoney(@Query("sessionKey") String session, @Query("withdrawAmount") String withdrawAmount, @Query("nickname") String nickname,
                                           @Query("headimgurl") String headimgurl,
                                           @Query("openid") String openid,@Query("alipayId") String alipayId);

    /**
     * 在线充值支付
     *
     * @return
     */
    @GET("payTrans/rechargePayOnline?type=4")
    Observable<PayOnlineBean> payOnline(@Query("sessionKey") String session, @Query("applyId") long applyId, @Query("applyType") int applyType);

    /**
     * 查询圈子
     * @param session
     * @return
     */
    @GET("circle/queryCircle/{page}?type=4")
    Observable<CircleListRes> queryCircle(@Path("page") int pageNum, @Query("sessionKey")String session);

    /**
     * 查询我加入的圈子
     * @param session
     * @return
     */
    @GET("circle/queryMyJoinCircle/{page}?type=4")
    Observable<CircleListRes> queryMyJoinCircle(@Path("page") int pageNum, @Query("sessionKey")String session);

    /**
     * 查询可加入的圈子
     * @param session
     * @return
     */
    @GET("circle/queryMoreCircle/{page}?type=4")
    Observable<CircleMoreListRes> queryMoreCircle(@Path("page") int pageNum, @Query("sessionKey")String session);

    /**
     * 预览圈内信息
     * @param session
     * @return
     */
    @GET("circle/queryCircleInfo?type=4")
    Observable<CircleInfoRes> queryCircleInfo(@Query("circleId") int circleId, @Query("sessionKey")String session);

    /**
     * 查询用户联系人
     * @param session
     * @return
     */
    @GET("/circle/queryUserContacts?type=4")
    Observable<QueryUserContactsResp> queryUserContacts(@Query("sessionKey") String session);

    /**
     * 查询历史动态
     * @param session
     * @return
     */
    @GET("circle/queryNewThings/{page}?type=4")
    Observable<NewThingsListRes> queryNewThings(@Path("page") int pageNo, @Query("sessionKey")String session);

    /**
     * 查询动态详情
     * @param session
     * @return
     */
    @GET("circle/queryCircleNewThingsInfo?type=4")
    Observable<NewThingsDetailRes> queryCircleNewThingsInfo(@Query("newThingsId") int newThingsId, @Query("sessionKey")String session);

    /**
     * 查询最新站内信
     * @param session
     * @return
     */
    @GET("message/newFlag/{timestamp}?type=4")
    Observable<MsgFlagRes> messageNewFlag(@Path("timestamp") long phoneTimestamp, @Query("sessionKey")String session);

    /**
     * 查询消息列表
     * @param session
     * @return
     */
    @GET("message/list/{mType}/{page}?type=4")
    Observable<SystemMsgRes> messageList(@Path("mType") int mType, @Path("page") int pageNo, @Query("sessionKey")String session);

    /**
     * 发布新动态
     * @param sessionKey
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("circle/createNewThings?type=4")
    Observable<Object> createNewThings(@Body RequestBody json, @Query("sessionKey") String sessionKey);

    /**
     * 更新动态
     * @param sessionKey
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("circle/updateNewThings?type=4")
    Observable<Object> updateNewThings(@Body RequestBody json, @Query("sessionKey") String sessionKey);


    /**
     * 根据关键字和资源类型搜索文章与资源
     * @param search
     * @param sessionKey
     * @return
     */
    @GET("/v3/search/list?type=4&status=1")
    Observable<SearchResultListReturn> searchByType(@Query("name") String search,@Query("searchType") int type,@Query("page") int pageNo, @Query("sessionKey") String sessionKey);

    /**
     * 搜索页面资源类型列表
     * @param sessionKey
     * @return
     */
    @GET("/v3/search/classify?type=4")
    Observable<SearchTypeListReturn> searchTypeListReturn(@Query("sessionKey") String sessionKey);

    /**
     * 获取联系人列表
     * @param json
     * @param sessionKey
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/contacts/contactsList?type=4")
    Observable<ContactsReturn> getContactList(@Body RequestBody json, @Query("sessionKey") String sessionKey);

    /**
     * 获取联系人详情
     * @param id
     * @param sessionKey
     * @return
     */
    @GET("api/contacts/contactsDetail?type=4")
    Observable<ContactsDetailReturn> contactsDetail(@Query("contactsId") int id, @Query("csrf") String sessionKey);

    /**
     * 收藏联系人
     *
     * @param id
     * @param sessionKey
     * @return
     */
    @GET("api/contacts/contractsCollect?type=4")
    Observable<ContactsCollectReturn> contractsCollect(@Query("contactsId") int id, @Query("csrf") String sessionKey);

    /**
     * 联系人收藏列表
     * @param sessionKey
     * @return
     */
    @GET("api/contacts/collectList?type=4")
    Observable<FavContactsReturn> contractsCollectList(@Query("csrf") String sessionKey);

    /**
     * 添加联系人评论
     * @param json
     * @param sessionKey
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/contacts/addContractsComment?type=4")
    Observable<Object> addContractsComment(@Body RequestBody json, @Query("csrf") String sessionKey);


    /**
     * 订单列表
     *
     * @param status
     * @param page
     * @param session
     * @return
     */
    @GET("common/list/{status}/{page}?type=4")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    Observable<CommonOrderReturn> commonList(@Path("status") int status, @Path("page") int page, @Query("sessionKey") String session);


    /**
     * 发起订单
     *
     * @param json
     * @param session
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("common/createOrder?type=4")
    Observable<CreateCourseOrderReturn> commonCreateOrder(@Body RequestBody json, @Query("sessionKey") String session);

    /**
     * 查询用户状态
     *
     * @return
     */
    @GET("api/v1/users/status?type=4")
    Observable<UserStatusResBean> userStatus();
}

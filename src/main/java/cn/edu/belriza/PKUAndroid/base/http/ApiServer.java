/*
 * Declares the Retrofit endpoints used across the app: portal lists and favorites, account
 * services under /Hub (grant and access tokens, phone binding, OTP, face verification, mail block
 * and alias), AED places, MSSP users, AI chat backends and meeting check-in. Each method carries a
 * static headKey header whose value marks its group, such as wxsp, grantToken, accessToken,
 * infoservice, HEADER_VALUE_FACE or mssp; no path names a host. Requests use three encodings:
 * one-letter form fields, JSON bodies built from maps or beans, and query strings. The
 * access-token calls take a string parameter named grant, and meetingCheckIn passes its target
 * domain per call in a dynamic header.
 */
package cn.edu.belriza.PKUAndroid.base.http;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.aed.AedData;
import cn.edu.belriza.PKUAndroid.bean.aed.AedDataResult;
import cn.edu.belriza.PKUAndroid.bean.assistant.XiaoBeiTokenBean;
import cn.edu.belriza.PKUAndroid.bean.baidu.AIResultBean;
import cn.edu.belriza.PKUAndroid.bean.baidu.BaiduAIResponseBean;
import cn.edu.belriza.PKUAndroid.bean.baidu.BaiduAITokenBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeScheduleBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.CheckMailBlockBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryEmailActionCodesBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryStuEmailAliasBean;
import cn.edu.belriza.PKUAndroid.bean.face.FaceVerifyBlockInfoBean;
import cn.edu.belriza.PKUAndroid.bean.face.FaceVerifyUserBean;
import cn.edu.belriza.PKUAndroid.bean.face.UpdateUserFaceBean;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllBean;
import cn.edu.belriza.PKUAndroid.bean.mssp.MsspIdBean;
import cn.edu.belriza.PKUAndroid.bean.mssp.MsspTrustedUserBean;
import cn.edu.belriza.PKUAndroid.bean.otp.GetOtpInfoBean;
import cn.edu.belriza.PKUAndroid.bean.otp.GetOtpKeyBean;
import cn.edu.belriza.PKUAndroid.bean.otp.OtpSecretKeyBean;
import cn.edu.belriza.PKUAndroid.bean.phone.PhoneNumBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchBean;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantAlgorithmBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.bean.updateInfo.UpdateInfoBean;
import cn.edu.belriza.PKUAndroid.bean.user.UserInfoAvatarBean;
import cn.edu.belriza.PKUAndroid.bean.user.UserInfoIdentityBean;
import cn.edu.belriza.PKUAndroid.ui.scan.MeetingCheckInBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * With an RxJava call adapter each returned Observable is cold: no request is sent until it is
 * subscribed, and every new subscription sends the request again.
 */
public interface ApiServer {
    /**
     * 手机扫码跳转otp页
     *
     * @param postBean
     */
    @Headers("headKey:infoservice")
    @POST("/Hub/checkOtpJumpBind")
    Observable<BaseBean> postScan(@QueryMap Map<String, String> postBean);

    /**
     * 手拍列表（无页面调用，路径未知，按门户接口推定）
     */
    @GET("/portal2017/getHandPhotoList.do")
    @Headers("headKey:wxsp")
    Observable<HandPhotoAllBean> getHandPhotoList(@Query("accessToken") String accessToken, @Query("offset") int offset, @Query("limit") int limit, @Query("type") String type, @Query("account") String account);

    /**
     * grantv3，请求体为加密后的用户信息 {msg, key}
     */
    @POST("/Hub/grantv3")
    @Headers("headKey:grantToken")
    Observable<GrantBean> getGrantTokenApi(@Body GrantAlgorithmBean grantAlgorithmBean);

    /**
     * 获取主页图标
     */
    @GET("/portal2017/retrMyPortlets.do")
    @Headers("headKey:wxsp")
    Observable<InformationServiceBean> getCenter(@Query("accessToken") String accessToken);

    /**
     * 获取待办信息
     */
    @GET("/portal2017/retrToDos.do")
    @Headers("headKey:wxsp")
    Observable<HomeScheduleBean> getSchedule(@Query("accessToken") String accessToken);

    /**
     * 获取用户权限
     */
    @GET("/portal2017/getUserPerm.do")
    @Headers("headKey:wxsp")
    Observable<HomeCenterAllBean> getCenterAll(@Query("accessToken") String accessToken);

    /**
     * 推送模块收藏
     */
    @GET("/portal2017/saveMyFavorites.do")
    @Headers("headKey:wxsp")
    Observable<BaseBean> pushFavorites(@Query("accessToken") String accessToken, @Query("myFavorites") String myFavorites);


    /**
     * Overload of pushFavorites that calls the access-log endpoint instead of the favorites one.
     * Java picks by argument count, so pushFavorites(token, favorites) saves favorites, while
     * pushFavorites(token, id, name) records one portlet by id and name.
     */
    @GET("/portal2017/saveMyAccessLog.do")
    @Headers("headKey:wxsp")
    Observable<BaseBean> pushFavorites(@Query("accessToken") String accessToken, @Query("portletId") String portletId,
                                       @Query("portletName") String portletName);

    /**
     * 搜索模块关键字
     */
    @GET("/portal2017/searchBiz.do")
    @Headers("headKey:wxsp")
    Observable<SearchBean> searchModules(@Query("accessToken") String accessToken, @Query("keyword") String keyword);

    /**
     * 检查版本信息
     */
    @GET("/pku_gateway_apps/ver_pkuandroid.txt")
    @Headers("headKey:its")
    Observable<UpdateInfoBean> checkVersion();

    /**
     * 检查邮箱是否被锁
     */
    @GET("/Hub/mail_blockinfo")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<CheckMailBlockBean> checkMailBlockInfoCode();

    /**
     * 使用code验证解锁邮箱
     */
    @POST("/Hub/mail_unblock")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<BaseBean> checkMailBlockInfoCodeUnlock();

    /**
     * 检查邮箱是否被锁
     */
    @GET("/Hub/mail_blockinfo_face")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<CheckMailBlockBean> checkMailBlockInfoFace();

    /**
     * 使用face验证解锁邮箱
     */
    @POST("/Hub/mail_unblock_face")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<BaseBean> checkMailBlockInfoFaceUnlock();

    /**
     * 使用face验证解锁邮箱（带请求体）
     */
    @POST("/Hub/mail_unblock_face")
    @Headers({"Content-Type:application/json", "headKey:HEADER_VALUE_FACE"})
    Observable<BaseBean> checkMailBlockInfoFaceUnlockV2(@Body Map<String, Object> bodyMap);

    /**
     * 查询学生邮箱别名服务 使用code或者face
     */
    @GET("/Hub/queryStuEmailAlias")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<QueryStuEmailAliasBean> queryStuEmailAlias();


    /**
     * 驳回或延期服务-是否可支持驳回或延期  使用code获取
     */
    @GET("/Hub/queryEmailActionCodes")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<QueryEmailActionCodesBean> queryEmailActionCodes();

    /**
     * 修改学生邮箱别名
     */
    @POST("/Hub/modifyStuEmailAlias")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<BaseBean> modifyStuEmailAlias(@Body Map<String, Object> bodyMap);

    /**
     * 人脸识别使用身份证号码验证
     */
    @POST("/Hub/verify_face_idcard")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<FaceVerifyUserBean> faceVerifyUserByIdCard(@Body Map<String, Object> bodyMap);

    /**
     * 人脸识别使用非身份证号码验证
     */
    @POST("/Hub/verify_face_no_idcard")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<FaceVerifyUserBean> faceVerifyUserByNoIdCard(@Body Map<String, Object> bodyMap);

    /**
     * 更新用户照片
     */
    @Headers("headKey:HEADER_VALUE_FACE")
    @POST("/Hub/update_photo")
    Observable<BaseBean> updatePhoto();

    /**
     * 获取手机号
     */
    @GET("/Hub/getphone")
    @Headers("headKey:grantToken")
    Observable<PhoneNumBean> getPhoneNum();

    /**
     * 获取用户照片
     */
    @GET("/Hub/getphoto")
    @Headers("headKey:grantToken")
    Observable<UserInfoAvatarBean> getPhoto();

    /**
     * 获取用户的与北大关系
     */
    @GET("/Hub/getUserTitle")
    @Headers({"Content-Type:text/plain; charset=utf-8", "headKey:grantToken"})
    Observable<UserInfoIdentityBean> getUserIdentity();

    /**
     * 登出
     */
    @GET("/Hub/logout")
    @Headers({"headKey:grantToken"})
    Observable<BaseBean> logout();

    /**
     * Sends the image string as form field image, URL-encoded in an
     * application/x-www-form-urlencoded body. The result is only a BaseBean, so success has to be
     * read from its fields.
     */
    @FormUrlEncoded
    @POST("/Hub/faceauthen_registerphone")
    @Headers("headKey:grantToken")
    Observable<BaseBean> registerPhoneVerifyFaceId(@Field("image") String imageName);

    /**
     * Same form shape as registerPhoneVerifyFaceId and otpVerifyFaceId. Only the path
     * (verify_identity here, verify_identitysecure below) separates it from otpVerifyFaceId, so
     * swapping the method name changes the endpoint.
     */
    @FormUrlEncoded
    @POST("/Hub/faceauthen_verify_identity")
    @Headers("headKey:grantToken")
    Observable<BaseBean> otpFaceVerify(@Field("image") String imageName);

    /**
     * Posts to verify_identitysecure. Apart from the path it matches otpFaceVerify field for
     * field, including the single image field and the grantToken group.
     */
    @FormUrlEncoded
    @POST("/Hub/faceauthen_verify_identitysecure")
    @Headers({"headKey:grantToken"})
    Observable<BaseBean> otpVerifyFaceId(@Field("image") String imageName);

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * rather than its host root, unlike the /Hub paths above. The response type is Object, so the
     * converter picks a generic form and callers must inspect it at runtime.
     */
    @FormUrlEncoded
    @POST("Hub/reset_passwd")
    @Headers("headKey:grantToken")
    Observable<Object> resetPassword(@Field("d") String grantData);

    /**
     * 通过http获取grantToken,xiaobei
     *
     * @param bindPhoneCodeBean
     */
    @FormUrlEncoded
    @POST("/Hub/grant_apps")
    @Headers("headKey:grantToken")
    Observable<XiaoBeiTokenBean> getGrantTokenApps(@Field("d") String bindPhoneCodeBean);

    /**
     * First of four access-token calls that differ only in path (accessCardv1, accessOtherv1,
     * accessqrcodev1, accessv1). Each posts the grant string as form field g and returns
     * AccessBean, so a caller chooses the token kind by method alone.
     */
    @FormUrlEncoded
    @POST("/Hub/accessCardv1")
    @Headers("headKey:accessToken")
    Observable<AccessBean> getAccessCardToken(@Field("g") String grant);

    /**
     * Same request and result as getAccessCardToken, aimed at accessOtherv1.
     */
    @FormUrlEncoded
    @POST("/Hub/accessOtherv1")
    @Headers("headKey:accessToken")
    Observable<AccessBean> getAccessOtherToken(@Field("g") String grant);

    /**
     * Same request and result as getAccessCardToken, aimed at accessqrcodev1.
     */
    @FormUrlEncoded
    @POST("/Hub/accessqrcodev1")
    @Headers("headKey:accessToken")
    Observable<AccessBean> getAccessQrCodeToken(@Field("g") String grant);

    /**
     * Same request and result as getAccessCardToken, aimed at accessv1. All four share the
     * accessToken header value, unlike the grantToken group whose grantv3 calls return GrantBean.
     */
    @FormUrlEncoded
    @POST("/Hub/accessv1")
    @Headers("headKey:accessToken")
    Observable<AccessBean> getAccessToken(@Field("g") String grant);

    /**
     * Posts to the same grantv3 path as both getGrantTokenApi overloads and returns GrantBean.
     * Here the payload is a string in form field d, not the JSON body used by the
     * GrantAlgorithmBean overload.
     */
    @FormUrlEncoded
    @POST("/Hub/grantv3")
    @Headers("headKey:grantToken")
    Observable<GrantBean> getBindPhoneCode(@Field("d") String bindPhoneCodeBean);

    /**
     * Sends the string as form field c to verifyphone and returns a BaseBean. otpVerifyOtpCode
     * uses the same field name, so only the path tells the two requests apart.
     */
    @FormUrlEncoded
    @POST("/Hub/verifyphone")
    @Headers("headKey:grantToken")
    Observable<BaseBean> getBindPhone(@Field("c") String bindPhoneBody);

    /**
     * Overload of getGrantTokenApi chosen by argument type. A String goes out as form field d,
     * while a GrantAlgorithmBean selects the earlier method and is serialized as the request body.
     * Its annotations match getBindPhoneCode exactly.
     */
    @FormUrlEncoded
    @POST("/Hub/grantv3")
    @Headers("headKey:grantToken")
    Observable<GrantBean> getGrantTokenApi(@Field("d") String bindPhoneCodeBean);

    /**
     * 获取AED点位信息
     *
     * @param orgCode
     * @param nonceStr
     * @param sign
     * @param page
     * @param pageSize
     */
    @GET("/openplatform/openapi/place/info")
    @Headers({"Content-Type:text/plain; charset=utf-8", "headKey:HEADER_VALUE_AED"})
    Observable<AedDataResult<AedData>> getAedPlaceInfo(@Query("OrgCode") String orgCode, @Query("NonceStr") String nonceStr, @Query("Sign") String sign, @Query("Page") int page, @Query("PageSize") int pageSize);

    /**
     * 获取otp密钥
     */
    @Headers("headKey:grantToken")
    @POST("/Hub/getotpkey")
    Observable<GetOtpKeyBean> getOtpKeyApi();

    /**
     * 同步otp密钥
     */
    @Headers("headKey:grantToken")
    @POST("/Hub/syncotpkey")
    Observable<OtpSecretKeyBean> getSyncOptKeyApi();

    /**
     * 获取验证类型及状态
     */
    @Headers("headKey:grantToken")
    @POST("/Hub/getotpinfo")
    Observable<GetOtpInfoBean> otpGetInfo();

    /**
     * 绑定otp(code和face)
     */
    @FormUrlEncoded
    @POST("/Hub/bindotp")
    @Headers("headKey:grantToken")
    Observable<BaseBean> otpBindOtp(@Field("o") String otp);

    /**
     * Face counterpart of otpBindOtp: it uses the same field o and the grantToken group, and only
     * the path differs.
     */
    @FormUrlEncoded
    @POST("/Hub/bindotp_face")
    @Headers("headKey:grantToken")
    Observable<BaseBean> otpBindOtpFace(@Field("o") String otp);

    /**
     * 解绑定otp(code和face)
     */
    @POST("/Hub/unbindotp")
    @Headers("headKey:grantToken")
    Observable<BaseBean> otpUnbindOtp();

    /**
     * Posts the code as form field c. The result is a BaseBean, so the outcome is read from its
     * fields rather than from a dedicated type.
     */
    @FormUrlEncoded
    @POST("/Hub/verify_authencode")
    @Headers("headKey:grantToken")
    Observable<BaseBean> otpVerifyOtpCode(@Field("c") String code);

    /**
     * A POST with no parameters, like otpUnbindOtp. Retrofit still sends an empty request body,
     * because POST requires one.
     */
    @POST("/Hub/unbindotp_face")
    @Headers("headKey:grantToken")
    Observable<BaseBean> otpUnbindOtpFace();

    /**
     * 登录后修改密码
     *
     * @param body
     */
    @POST("Hub/reset_passwd_v1")
    @Headers({"Content-Type:application/json", "headKey:grantToken"})
    Observable<Object> resetPasswordV1(@Body Map<String, Object> body);

    /**
     * The before-login calls here and in sendPhoneBeforeLogin use the infoservice header, while
     * the post-login ones use HEADER_VALUE_FACE. The map is serialized by the configured
     * converter; the annotations set no Content-Type, so the converter's media type applies.
     */
    @POST("/Hub/registerphone_before_login")
    @Headers("headKey:infoservice")
    Observable<BaseBean> registerPhoneBeforeLogin(@Body Map<String, Object> body);

    /**
     * Post-login counterpart of registerPhoneBeforeLogin. It sends the same kind of map body under
     * the HEADER_VALUE_FACE group.
     */
    @POST("/Hub/registerphone_post_login")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<BaseBean> registerPhonePostLogin(@Body Map<String, Object> body);

    /**
     * Unlike the other post-login face calls it returns its own type, UpdateUserFaceBean, rather
     * than BaseBean, so callers read a different result shape.
     */
    @POST("/Hub/verify_face_post_login_with_image")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<UpdateUserFaceBean> verifyFacePostLoginWithImage(@Body Map<String, Object> body);

    /**
     * Paired with registerPhoneBeforeLogin: it uses the same infoservice group and map body with a
     * different path.
     */
    @POST("/Hub/sendphone_before_login")
    @Headers("headKey:infoservice")
    Observable<BaseBean> sendPhoneBeforeLogin(@Body Map<String, Object> body);


    /**
     * 更新用户人脸信息
     * 传入当前最新人脸照片
     */
    @Headers("headKey:grantToken")
    @FormUrlEncoded
    @POST("/Hub/register")
    Observable<BaseBean> updateFaceId(@Field("image") String imageName);


    //邮箱延期接口
    @POST("/Hub/extendStuEmail")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<BaseBean> extendStuEmail();

    //登录后人脸验证
    @POST("/Hub/verify_face_post_login")
    @Headers("headKey:HEADER_VALUE_FACE")
    Observable<BaseBean> faceVerifyFacePostLogin(@Body Map<String, Object> body);
    /**
     * 获取锁定信息
     */
    @GET("/Hub/blockinfo")
    @Headers("headKey:infoservice")
    Observable<FaceVerifyBlockInfoBean> getBlockInfo();

    /*解除锁定*/
    @POST("/Hub/unblock")
    @Headers("headKey:infoservice")
    Observable<BaseBean> getUnBlock(@Body Map<String, Object> body);

    /**
     * 添加mssp 的trusted user
     *
     * @param infoMap
     */
    @POST("/MSSPServer/encs/spi/pekingUniversity/addTrustedUser")
    @Headers({"Content-Type:application/json", "headKey:mssp"})
    Observable<MsspTrustedUserBean> addTrustedUser(@Body Map<String, String> infoMap);

    /**
     * 获取mssp 的用户msspId
     *
     * @param infoMap
     */
    @POST("/MSSPServer/encs/spi/pekingUniversity/queryMsspIdOrPersonId")
    @Headers({"Content-Type:application/json", "headKey:mssp"})
    Observable<MsspIdBean> queryMsspIdOrPersonId(@Body Map<String, String> infoMap);

    /**
     * 更新mssp authCode状态
     *
     * @param infoMap
     */

    @POST("/MSSPServer/biz/user/v1/updateAuthCode")
    @Headers({"Content-Type:application/json", "headKey:mssp"})
    Observable<MsspTrustedUserBean> updateAuthCode(@Body Map<String, String> infoMap);

    //AI连接
    @Headers({"Content-Type:application/json", "headKey:baiduAIToken"})
    @POST("/rpc/2.0/ai_custom/v1/wenxinworkshop/chat/gkeln5vg_search_module")
    Observable<BaiduAIResponseBean> getBaiduAIInterfaceApi(@Query("access_token") String access_token, @Body RequestBody requestBody);

    //RASA API
    @Headers({"Content-Type:application/json", "Accept:application/json", "headKey:AI"})
    @POST("/webhooks/rest/webhook")
    Observable<List<AIResultBean>> getAIApi(@Body RequestBody request);

    /**
     * Sends client_id, client_secret and grant_type as query parameters of a POST with no body. It
     * shares the baiduAIToken header value with getBaiduAIInterfaceApi, which takes an
     * access_token query parameter.
     */
    @Headers({"Content-Type:application/json", "Accept:application/json", "headKey:baiduAIToken"})
    @POST("/oauth/2.0/token")
    Observable<BaiduAITokenBean> getBaiduAITokenApi(@Query("client_id") String client_id, @Query("client_secret") String client_secret, @Query("grant_type") String grant_type);


    /**
     * 会议签到
     *
     * @param url
     * @param conferenceId
     * @param expiresTime
     * @param timestamp
     * @param userCode
     * @param personId
     * @param name
     * @param dept
     * @param msg_abs
     */
    @FormUrlEncoded
    @POST("/checkIn/svc/pub/appQrCheckIn.do")
    @Headers("headKey:HEADER_VALUE_MEETING_CHECK_IN")
    Observable<MeetingCheckInBean> meetingCheckIn(@Header("HEADER_VALUE_MEETING_CHECK_IN_DOMAIN") String url, @Field("conferenceId") String conferenceId
            , @Field("expiresTime") String expiresTime, @Field("timestamp") String timestamp
            , @Field("userCode") String userCode, @Field("personId") String personId
            , @Field("personName") String name, @Field("dept") String dept, @Field("msgAbs") String msg_abs);


    /**
     * 会议签到
     *
     * @param url
     * @param bodyMap
     */
    @POST("/checkIn/svc/pub/appQrCheckIn.do")
    @Headers("headKey:HEADER_VALUE_MEETING_CHECK_IN")
    Observable<MeetingCheckInBean> meetingCheckIn(@Header("HEADER_VALUE_MEETING_CHECK_IN_DOMAIN") String url, @Body Map<String, Object> bodyMap);

}

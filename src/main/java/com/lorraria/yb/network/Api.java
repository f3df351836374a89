/*
 * Declares the backend endpoints as Retrofit methods, each returning an RxJava Observable of the
 * type ApiClient's converter unwraps the answer into. GET methods send their arguments as query
 * parameters, and @FormUrlEncoded POST methods send them as form fields. uploadImages alone sends
 * multipart parts. Methods typed String only learn that the server accepted the request, plus
 * whatever data came as text. Methods typed BaseResponseBean keep the whole envelope, so callers
 * can read code and msg.
 */
package com.lorraria.yb.network;

import com.lorraria.yb.bean.BaseResponseBean;
import com.lorraria.yb.bean.HomeBean;
import com.lorraria.yb.bean.HomeProvinceBean;
import com.lorraria.yb.bean.ImageVerifyBean;
import com.lorraria.yb.bean.ManagerTelBean;
import com.lorraria.yb.bean.OrderDataBean;
import com.lorraria.yb.bean.OrderDetailBean;
import com.lorraria.yb.bean.SortCitysBean;
import com.lorraria.yb.bean.StyleTypeBean;
import com.lorraria.yb.bean.UpdateInfoBean;
import com.lorraria.yb.bean.UploadImagerBean;
import com.lorraria.yb.bean.UrlBean;
import com.lorraria.yb.bean.UserBean;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend's calls. Every answer is HTTP 200 with the JSON envelope {"code": int, "msg": string, "data": any}.
 * ApiClient unwraps it:
 * <ul>
 * <li>code 200: {@code data} parsed as the method's type T (String: a JSON string as is, null as "",
 * anything else as its JSON text). If T is BaseResponseBean or a subclass, the whole envelope is T.</li>
 * <li>T UpdateInfoBean and code 500-599: the whole envelope is T as well (the update check answers
 * 502 = newer build in data {version_msg, download_url, app_size}, 500 = up to date).</li>
 * <li>any other code: ApiException(code, msg), so ApiCallback.onFailure(code, msg); 300-399 carry a message
 * for the user. Network and parse errors: onFailure(-1, message).</li>
 * <li>code 401 (ApiClient.CODE_SESSION_ENDED): the merchant's session has ended; every EventListener gets
 * onEvent(2).</li>
 * <li>code 426 (ApiClient.CODE_VERSION_TOO_OLD): this app version may no longer be used; every EventListener
 * gets onUpdateInfo(the whole answer body), read as UpdateInfoBean, so data carries download_url,
 * version_msg, app_size.</li>
 * </ul>
 * Headers on every request: "token" and "authkey" of the logged-in user (absent when nobody is logged in),
 * "version" = the app's versionCode.
 */
public interface Api {

    /**
     * city is sent as a query value; the answer's data is parsed into HomeBean by field name.
     */
    @GET("api/home")
    Observable<HomeBean> getHomeData(@Query("city") String city);

    @GET("api/config/urls")
    Observable<UrlBean> getUrlConfig(@Query("city") String city);

    /**
     * data must be a JSON array; it is parsed into a list of provinces.
     */
    @GET("api/region/provinces")
    Observable<List<HomeProvinceBean>> getProvinces();

    @GET("api/region/sort_cities")
    Observable<SortCitysBean> getSortCities();

    /**
     * Ids go into the form as strings. Retrofit leaves out a field whose value is null.
     */
    @FormUrlEncoded
    @POST("api/quote")
    Observable<String> getQuote(@Field("mobile") String mobile, @Field("city_id") String cityId,
                                @Field("province_id") String provinceId, @Field("area") String area);

    /**
     * Unlike the other methods, a 500 or 502 answer here arrives as a result rather than as an
     * ApiException.
     */
    @GET("api/app/check_update")
    Observable<UpdateInfoBean> checkUpdate();

    /** data.verify: PNG image in base64 of a new captcha kept under key. */
    @GET("api/verify/image")
    Observable<ImageVerifyBean> getImageVerify(@Query("key") String key);

    /** SMS code for login by code. */
    @FormUrlEncoded
    @POST("api/sms/login")
    Observable<String> sendAuthCode(@Field("mobile") String mobile, @Field("key") String key,
                                    @Field("verify") String verify);

    /** SMS code for registration. */
    @FormUrlEncoded
    @POST("api/sms/register")
    Observable<String> sendSmsCode(@Field("mobile") String mobile, @Field("key") String key,
                                   @Field("verify") String verify);

    /** SMS code for a forgotten password. */
    @FormUrlEncoded
    @POST("api/sms/forgot")
    Observable<String> sendForgotSmsCode(@Field("mobile") String mobile, @Field("key") String key,
                                         @Field("verify") String verify);

    /** data: token and authkey for resetPassword. */
    @FormUrlEncoded
    @POST("api/password/forgot/verify")
    Observable<UserBean> verifyForgotSmsCode(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * username and password go into the form body as given; data is parsed into UserBean.
     */
    @FormUrlEncoded
    @POST("api/login/password")
    Observable<UserBean> loginByPassword(@Field("username") String username, @Field("password") String password);

    /**
     * code is the SMS code sent after sendAuthCode; on success data is parsed into UserBean, as
     * for password login.
     */
    @FormUrlEncoded
    @POST("api/login/sms")
    Observable<UserBean> loginByAuthCode(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Returns only a String, not a UserBean, so a successful registration yields no logged-in user
     * by itself.
     */
    @FormUrlEncoded
    @POST("api/register")
    Observable<String> register(@Field("mobile") String mobile, @Field("code") String code,
                                @Field("province_id") String provinceId, @Field("city_id") String cityId);

    /**
     * authKey and token are the values verifyForgotSmsCode returned, sent as form fields in
     * addition to any session headers; password and repassword both go to the server.
     */
    @FormUrlEncoded
    @POST("api/password/reset")
    Observable<String> resetPassword(@Field("authkey") String authKey, @Field("token") String token,
                                     @Field("password") String password, @Field("repassword") String repassword);

    /**
     * Takes no arguments: the session to end is named by the token and authkey headers that
     * ApiClient adds.
     */
    @POST("api/logout")
    Observable<String> logout();

    /** data: count per tab code, {"all": n, "dcj": n, "yjd": n, "dfk": n}. */
    @GET("api/order/count")
    Observable<HashMap<String, Integer>> getOrderCount();

    /**
     * type is one of the tab codes counted by getOrderCount. keyword is left out of the query when
     * null.
     */
    @GET("api/order/list")
    Observable<OrderDataBean> getOrderList(@Query("type") String type, @Query("page") int page,
                                           @Query("keyword") String keyword);

    /**
     * The order is chosen by id alone, sent as a query value.
     */
    @GET("api/order/detail")
    Observable<OrderDetailBean> getOrderDetail(@Query("id") String id);

    /**
     * A non-200 code still throws, so a result always carries code 200, and its msg is available
     * to show.
     */
    @FormUrlEncoded
    @POST("api/order/accept")
    Observable<BaseResponseBean> acceptOrder(@Field("id") String id);

    /**
     * reason is sent as a form field next to the order id.
     */
    @FormUrlEncoded
    @POST("api/order/reject")
    Observable<BaseResponseBean> rejectOrder(@Field("id") String id, @Field("reason") String reason);

    /** The merchant has measured the home / had the owner at the shop. */
    @FormUrlEncoded
    @POST("api/order/visit")
    Observable<BaseResponseBean> confirmMeasure(@Field("id") String id);

    /**
     * content is sent as a form field next to the order id.
     */
    @FormUrlEncoded
    @POST("api/order/feedback")
    Observable<BaseResponseBean> submitFeedback(@Field("id") String id, @Field("content") String content);

    /**
     * Takes no arguments; the merchant is identified only through the session headers.
     */
    @GET("api/order/manager_tel")
    Observable<ManagerTelBean> getManagerTel();

    /** data: {"type": {id: name, ..}, "style": {id: name, ..}}. */
    @GET("api/contract/style_types")
    Observable<StyleTypeBean> getStyleTypes();

    /** Parts "img0", "img1", ... (files); data.img: the stored images' URLs in the same order. */
    @Multipart
    @POST("api/upload/images")
    Observable<UploadImagerBean> uploadImages(@Part List<MultipartBody.Part> parts);

    /** Sets the contract's type and style (ids from getStyleTypes) and amount; imgs: URLs of new images joined
     *  by "|" ("" for none), added to the contract's images. */
    @FormUrlEncoded
    @POST("api/contract/update")
    Observable<BaseResponseBean> updateContract(@Field("id") String id, @Field("type") String type,
                                                @Field("style") String style, @Field("money") String money,
                                                @Field("imgs") String imgs);

    /** Adds images to the contract; imgs: new image URLs joined by "|". */
    @FormUrlEncoded
    @POST("api/contract/add")
    Observable<BaseResponseBean> addContract(@Field("id") String id, @Field("imgs") String imgs);
}

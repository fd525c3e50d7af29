/*
 * Declares each backend endpoint for Retrofit; ApiClient supplies the base URL and the token
 * header. Every call returns an Observable of HttpResult wrapping the typed data, and with the
 * RxJava call adapter nothing is sent until it is subscribed. Form posts carry @Field values and
 * reads use @Query. Some posts take a RequestBody built by the caller, who also chooses its
 * content type, and uploads are multipart.
 */
package lib.core.app.net;

import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.bean.address.ProvinceBean;
import com.lorverel.photoa.bean.album.AlbumListBean;
import com.lorverel.photoa.bean.customserver.ServerMessageBean;
import com.lorverel.photoa.bean.express.ExpressListBean;
import com.lorverel.photoa.bean.login.LoginBean;
import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.bean.message.FeedBackListBean;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.order.OrderListBean;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.bean.pay.PrintOrderPrice;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.bean.share.ShareAppBean;
import com.lorverel.photoa.bean.size.SelectSizeListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/** The backend's calls (base URL R.string.api_base_url; token in header "token"). */
public interface ApiService {

    /**
     * Posts only an event name as a form field; the answer is a plain ResultBean.
     */
    @FormUrlEncoded
    @POST("api/visit")
    Observable<HttpResult<ResultBean>> request(@Field("event") String event);

    @GET("api/address/list")
    Observable<HttpResult<AddressListBean>> getAddressList();

    /**
     * Album pages are chosen by page number, unlike feedback, which uses pageSize and offset.
     */
    @GET("api/album/list")
    Observable<HttpResult<AlbumListBean>> getAlbumList(@Query("page") int page);

    /**
     * The caller builds the body, so its format and content type are set at the call site.
     */
    @POST("api/album/delete")
    Observable<HttpResult<ResultBean>> deletePhoto(@Body RequestBody body);

    @GET("api/server/message")
    Observable<HttpResult<ServerMessageBean>> getServerMessage();

    @GET("api/share/app")
    Observable<HttpResult<ShareAppBean>> getShareApp();

    /**
     * As with deletePhoto, the body is built by the caller.
     */
    @POST("api/order/confirmReceive")
    Observable<HttpResult<ResultBean>> confirmReceive(@Body RequestBody body);

    @GET("api/order/list")
    Observable<HttpResult<OrderListBean>> getOrderList(@Query("page") int page);

    /**
     * Paged by size and offset rather than by page number, so the caller works out the offset.
     */
    @GET("api/feedback/list")
    Observable<HttpResult<FeedBackListBean>> getFeedBackList(@Query("pageSize") int pageSize, @Query("offset") int offset);

    /**
     * The data is a bare String rather than a bean.
     */
    @POST("api/feedback/submit")
    Observable<HttpResult<String>> submitFeedBack(@Body RequestBody body);

    /** orderNumber may also be the order id; payType "1" WeChat, "2" Alipay. */
    @FormUrlEncoded
    @POST("api/pay/prepay")
    Observable<HttpResult<PrePayInfoBean>> prepay(@Field("orderNumber") String orderNumber, @Field("payType") String payType);

    /**
     * payType is an int here but a String in prepay, and the order is named by both its id and its
     * number.
     */
    @GET("api/pay/result")
    Observable<HttpResult<Order>> checkPayResult(@Query("orderId") int orderId, @Query("orderNumber") String orderNumber,
                                                 @Query("payType") int payType);

    @GET("api/order/detail")
    Observable<HttpResult<Order>> queryOrder(@Query("orderId") int orderId, @Query("orderNumber") String orderNumber);

    /**
     * payType is an int here, as in checkPayResult, and is sent alongside the separate int
     * payChannel.
     */
    @FormUrlEncoded
    @POST("api/pay/order")
    Observable<HttpResult<Order>> payOrder(@Field("payType") int payType, @Field("outTradeNo") String outTradeNo,
                                           @Field("payChannel") int payChannel);

    @GET("api/size/search")
    Observable<HttpResult<SelectSizeListBean>> searchSize(@Query("keyWords") String keyWords, @Query("page") int page);

    /** photo: MultipartBody.Part.createFormData("photo", name, fileBody). */
    @Multipart
    @POST("api/size/confirm")
    Observable<HttpResult<PreviewPhotoListBean>> confirmSize(@Part MultipartBody.Part photo, @Part("specId") RequestBody specId);

    /**
     * This call also sends the token as a query parameter, on top of the header every request
     * gets.
     */
    @GET("api/preview/list")
    Observable<HttpResult<PreviewPhotoListBean>> loadPreviewPhotos(@Query("token") String token, @Query("dataType") String dataType);

    @GET("api/express/list")
    Observable<HttpResult<ExpressListBean>> getExpressList();

    /**
     * All four fields are Strings, including the ids and number, so callers convert them before
     * the call.
     */
    @FormUrlEncoded
    @POST("api/print/submit")
    Observable<HttpResult<Order>> submitPrintOrder(@Field("photoUrl") String photoUrl, @Field("addressId") String addressId,
                                                   @Field("expressTypeId") String expressTypeId, @Field("number") String number);

    /**
     * couponId and photoBookTypeId are ints here, unlike the String ids of submitPrintOrder.
     */
    @GET("api/print/price")
    Observable<HttpResult<PrintOrderPrice>> getPrintPrice(@Query("photoUrl") String photoUrl, @Query("couponId") int couponId,
                                                          @Query("photoBookTypeId") int photoBookTypeId);

    @FormUrlEncoded
    @POST("api/login/sendCode")
    Observable<HttpResult<String>> sendCode(@Field("phone") String phone);

    /**
     * The code is the one texted after sendCode for the same phone.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<HttpResult<LoginBean>> login(@Field("phone") String phone, @Field("code") String code);

    /**
     * The data is a JSON list, which the converter parses into List<ProvinceBean> from the generic
     * return type.
     */
    @GET("api/address/provinces")
    Observable<HttpResult<List<ProvinceBean>>> getProvinces();

    /**
     * areaId is an int; address, consignee and tel go as text.
     */
    @FormUrlEncoded
    @POST("api/address/add")
    Observable<HttpResult<ResultBean>> addAddress(@Field("areaId") int areaId, @Field("address") String address,
                                                  @Field("consignee") String consignee, @Field("tel") String tel);

    /**
     * Takes the same fields as addAddress plus the id of the address to change.
     */
    @FormUrlEncoded
    @POST("api/address/update")
    Observable<HttpResult<ResultBean>> updateAddress(@Field("id") int id, @Field("areaId") int areaId, @Field("address") String address,
                                                     @Field("consignee") String consignee, @Field("tel") String tel);

    @FormUrlEncoded
    @POST("api/address/delete")
    Observable<HttpResult<ResultBean>> deleteAddress(@Field("id") int id);

    /** file: MultipartBody.Part.createFormData("file", name, fileBody); data is the image URL. */
    @Multipart
    @POST("api/upload")
    Observable<HttpResult<String>> uploadImage(@Part MultipartBody.Part file);
}

/*
 * Builds the Retrofit service for the passenger back end and declares its endpoints. getRetrofit
 * uses the OkHttpClient the caller passes in, so timeouts and interceptors come from that client.
 * The base address comes from the server_url string resource. Every path starts with the role
 * segment, and endpoints that need a signed-in user take the Authorization header as an argument.
 * Every method returns a Call of raw ResponseBody, so the caller parses the reply.
 */
package net.ixtalor.app.lcyc.model.http;

import java.util.Map;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 乘客端后台接口。role 为客户端角色（passenger），token 为 "Bearer " 加登录令牌。
 */
public class RetrofitHttp {

    /**
     * No converter factory is added, so request bodies must be RequestBody and replies
     * ResponseBody, the types Retrofit handles without one. A new Retrofit is built on every call,
     * so callers that want one instance must keep the returned service.
     */
    public static ApiService getRetrofit(OkHttpClient client) {
        // The base address must end with a slash, or Retrofit throws IllegalArgumentException when
        // building.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.server_url))
                .client(client)
                .build();
        return retrofit.create(ApiService.class);
    }

    public interface ApiService {

        /**
         * The login, register and code requests carry no Authorization header.
         */
        @POST("{role}/login")
        Call<ResponseBody> Login(@Path("role") String role, @Body RequestBody body);

        @POST("{role}/register")
        Call<ResponseBody> Register(@Path("role") String role, @Body RequestBody body);

        @POST("{role}/code")
        Call<ResponseBody> getCode(@Path("role") String role, @Body RequestBody body);

        @POST("{role}/code/mobile")
        Call<ResponseBody> getUpdateCode(@Path("role") String role, @Body RequestBody body);

        @PUT("{role}/user/mobile")
        Call<ResponseBody> UpdateMobile(@Path("role") String role, @Header("Authorization") String token, @Body RequestBody body);

        @PUT("{role}/password")
        Call<ResponseBody> changePassword(@Path("role") String role, @Body RequestBody body);

        @POST("{role}/logout")
        Call<ResponseBody> setLogout(@Path("role") String role, @Header("Authorization") String token);

        @GET("{role}/user")
        Call<ResponseBody> userInfo(@Path("role") String role, @Header("Authorization") String token);

        /**
         * Multipart: each map entry becomes a part named by its key, so text and file fields are
         * both passed as RequestBody values. The id segment names the user being updated.
         */
        @Multipart
        @POST("{role}/user/{id}")
        Call<ResponseBody> setserInfo(@Path("role") String role, @Path("id") String id, @Header("Authorization") String token, @PartMap Map<String, RequestBody> params);

        @Multipart
        @POST("{role}/examine")
        Call<ResponseBody> setExamine(@Path("role") String role, @Header("Authorization") String token, @PartMap Map<String, RequestBody> params);

        @GET("{role}/order/check")
        Call<ResponseBody> checkOrder(@Path("role") String role, @Header("Authorization") String token);

        @POST("{role}/order")
        Call<ResponseBody> createOrder(@Path("role") String role, @Header("Authorization") String token, @Body RequestBody body);

        /**
         * orderNo fills the path, so it must not be null; Retrofit rejects a null path value with
         * IllegalArgumentException.
         */
        @PUT("{role}/order/{orderNo}/cancel")
        Call<ResponseBody> cannelOrder(@Path("role") String role, @Header("Authorization") String token, @Path("orderNo") String orderNo);

        @POST("{role}/estimate")
        Call<ResponseBody> getAstimateAmount(@Path("role") String role, @Body RequestBody body);

        @GET("{role}/orders")
        Call<ResponseBody> getOrderList(@Path("role") String role, @Header("Authorization") String token);

        @GET("{role}/order/{orderNo}")
        Call<ResponseBody> getOrderDetail(@Path("role") String role, @Header("Authorization") String token, @Path("orderNo") String orderNo);

        @POST("{role}/pay")
        Call<ResponseBody> payOrder(@Path("role") String role, @Header("Authorization") String token, @Body RequestBody body);

        /**
         * The body comes before orderNo in this signature, unlike their order in the path, so pass
         * arguments in signature order.
         */
        @POST("{role}/order/{orderNo}/evaluate")
        Call<ResponseBody> evaluateOrder(@Path("role") String role, @Header("Authorization") String token, @Body RequestBody body, @Path("orderNo") String orderNo);

        @GET("{role}/labels")
        Call<ResponseBody> getLabel(@Path("role") String role, @Header("Authorization") String token);

        @GET("{role}/feedback")
        Call<ResponseBody> getFeedback(@Path("role") String role, @Header("Authorization") String token);

        @POST("{role}/feedback")
        Call<ResponseBody> sendFeedback(@Path("role") String role, @Header("Authorization") String token, @Body RequestBody body);

        @GET("{role}/notice")
        Call<ResponseBody> getNowNotice(@Path("role") String role, @Header("Authorization") String token);

        @PUT("{role}/notice/{id}")
        Call<ResponseBody> setNotice(@Path("role") String role, @Header("Authorization") String token, @Path("id") String id);

        /**
         * type goes into the query string, giving {role}/version?type=abc for a type of abc. A
         * null type is left out.
         */
        @GET("{role}/version")
        Call<ResponseBody> getAppVersion(@Path("role") String role, @Query("type") String type);

        /**
         * orderNo, mobile and hash travel as query parameters on a POST with no body. Any of them
         * that is null is dropped from the URL.
         */
        @POST("{role}/push/log")
        Call<ResponseBody> reportPushLog(@Path("role") String role, @Header("Authorization") String token, @Query("orderNo") String orderNo, @Query("mobile") String mobile, @Query("hash") String hash);
    }
}

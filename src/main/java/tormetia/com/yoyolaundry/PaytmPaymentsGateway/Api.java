/*
 * Retrofit description of the checksum call. It sends eight form-encoded POST fields to
 * generateChecksum.php on the app's server and maps the reply into Checksum.
 */
package tormetia.com.yoyolaundry.PaytmPaymentsGateway;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tormetia.com.yoyolaundry.Utils.APIURL;

public interface Api {
    /**
     * Relative paths such as generateChecksum.php resolve against this server root.
     */
    String BASE_URL = APIURL.URl;

    @FormUrlEncoded
    @POST("generateChecksum.php")
    Call<Checksum> getChecksum(
            @Field("MID") String mId,
            @Field("ORDER_ID") String orderId,
            @Field("CUST_ID") String custId,
            @Field("INDUSTRY_TYPE_ID") String industryTypeId,
            @Field("CHANNEL_ID") String channelId,
            @Field("TXN_AMOUNT") String txnAmount,
            @Field("WEBSITE") String website,
            @Field("CALLBACK_URL") String callBackUrl
    );
}

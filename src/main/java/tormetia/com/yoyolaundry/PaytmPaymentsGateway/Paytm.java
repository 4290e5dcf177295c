/*
 * Holds the fields that one Paytm checksum request needs. The constructor takes the merchant,
 * channel, amount, website and industry values and generates the rest. Only getters follow, so a
 * payment's values never change once it is built.
 */
package tormetia.com.yoyolaundry.PaytmPaymentsGateway;

import java.util.UUID;

import tormetia.com.yoyolaundry.Utils.APIURL;

/** The fields of one Paytm payment; its order and customer ids are made for each payment. */
public class Paytm {
    private String mId;
    private String orderId;
    private String custId;
    private String channelId;
    private String txnAmount;
    private String website;
    private String callBackUrl;
    private String industryTypeId;

    public Paytm(String mId, String channelId, String txnAmount, String website, String industryTypeId) {
        this.mId = mId;
        // Set to ORDER followed by the current epoch milliseconds. It must be assigned before
        // callBackUrl, which embeds it.
        this.orderId = "ORDER" + System.currentTimeMillis();
        // CUST plus the first 8 characters of a random UUID, which is its first hex group; for
        // example, "CUST3f2a9c1e".
        this.custId = "CUST" + UUID.randomUUID().toString().substring(0, 8);
        this.channelId = channelId;
        this.txnAmount = txnAmount;
        this.website = website;
        // The callback URL carries this payment's order id as a query parameter, so the server can
        // match the callback to the order.
        this.callBackUrl = APIURL.URl + "paytm_callback.php?ORDER_ID=" + orderId;
        this.industryTypeId = industryTypeId;
    }

    public String getmId() {
        return mId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustId() {
        return custId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }
}

/*
 * The reply of the checksum call. Gson fills checksumHash from the CHECKSUMHASH key by reflection,
 * since there is no setter.
 */
package tormetia.com.yoyolaundry.PaytmPaymentsGateway;

import com.google.gson.annotations.SerializedName;

public class Checksum {
    @SerializedName("CHECKSUMHASH")
    private String checksumHash;

    public String getChecksumHash() {
        return checksumHash;
    }
}

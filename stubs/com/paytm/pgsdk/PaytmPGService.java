// Stand-in for the Paytm payment SDK (a billing service), which is not served. No payment is
// taken: every transaction answers unpaid (TXN_FAILURE) unless a test's own call to
// setAnswerPaid(true) has set it to answer paid (TXN_SUCCESS).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

public class PaytmPGService {
    private static boolean answerPaid;
    private PaytmOrder order;

    /** For tests only: makes the following transactions answer paid or unpaid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("STATUS", answerPaid ? "TXN_SUCCESS" : "TXN_FAILURE");
        callback.onTransactionResponse(response);
    }
}

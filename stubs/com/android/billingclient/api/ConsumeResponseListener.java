// Stand-in for the Play Billing library (stubs/, see README): the members that GoogleSdk calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}

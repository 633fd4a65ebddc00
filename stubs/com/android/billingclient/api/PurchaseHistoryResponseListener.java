// Stand-in for the Play Billing library (stubs/, see README): the members that GoogleSdk calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchaseHistoryRecords);
}

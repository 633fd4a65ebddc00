// Stand-in for the Play Billing library (stubs/, see README): the members that GoogleSdk calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}

// Stand-in for the Play Billing library (stubs/, see README): the members that GoogleSdk calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);
    void onBillingServiceDisconnected();
}

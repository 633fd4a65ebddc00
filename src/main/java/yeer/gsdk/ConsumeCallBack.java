/*
 * Callback that reports whether consuming a purchase succeeded, along with that purchase.
 */
package yeer.gsdk;

import com.android.billingclient.api.Purchase;

interface ConsumeCallBack {
    void callBack(Boolean comsuceOk, Purchase purchase);
}

// Stand-in for the Play Billing library (stubs/, see README): a purchase read from its JSON.
package com.android.billingclient.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    /**
     * Unlike the library's constructor, which declares JSONException, this one declares none, and
     * malformed JSON throws fastjson's own unchecked JSONException.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = JSON.parseObject(originalJson);
    }

    public String getOrderId() { return json.getString("orderId"); }
    public String getPackageName() { return json.getString("packageName"); }
    public String getSku() { return json.getString("productId"); }
    public long getPurchaseTime() { return json.getLongValue("purchaseTime"); }
    public String getPurchaseToken() { return json.getString("purchaseToken"); }
    public String getSignature() { return signature; }
    public String getOriginalJson() { return originalJson; }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() { return responseCode; }
        public List<Purchase> getPurchasesList() { return purchasesList; }
    }
}

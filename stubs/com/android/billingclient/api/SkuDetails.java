// Stand-in for the Play Billing library (stubs/, see README): a product's details read from its JSON.
package com.android.billingclient.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
        this.json = JSON.parseObject(originalJson);
    }

    public String getSku() { return json.getString("productId"); }
    public String getType() { return json.getString("type"); }
    public String getPrice() { return json.getString("price"); }
    public String getTitle() { return json.getString("title"); }
    public String getDescription() { return json.getString("description"); }
    public String getOriginalJson() { return originalJson; }
}

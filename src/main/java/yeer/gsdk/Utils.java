/*
 * Copies a product's id, description, price text and type into a Gson JsonObject, unlike
 * skuToObject in GoogleSdk, which parses the full original JSON with fastjson.
 */
package yeer.gsdk;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonObject;

public class Utils {

    public static JsonObject SkuDetailsToJsonObj(SkuDetails skuDetails) {
        JsonObject obj = new JsonObject();
        obj.addProperty("sku", skuDetails.getSku());
        obj.addProperty("description", skuDetails.getDescription());
        obj.addProperty("price", skuDetails.getPrice());
        obj.addProperty("type", skuDetails.getType());
        return obj;
    }

}

/*
 * Drives Google Play billing from the game's side. Products and owned purchases go into
 * BillingClient's static catalogue and owned lists, calls enter through call, and the google_pay
 * and google_consume events that reach the game are read back. Each pay event's data carries an
 * action and a code. Order checks go to the local GameServer, whose address is set after launch.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.junit.Test;

import gameserver.GameServer;
import yeer.billingclientOverwrite.BillingClient;
import yeer.gsdk.GoogleSdk;

public class BillingTest extends GameTestBase {

    /**
     * Renders each pay event as "action:code", joined by spaces in arrival order, so a whole
     * sequence is checked in one string, for example "2:0 1:0".
     */
    private static String actions(List<JSONObject> payEvents) {
        StringBuilder actions = new StringBuilder();
        for (JSONObject event : payEvents) {
            JSONObject msg = event.getJSONObject("data");
            actions.append(msg.getIntValue("action")).append(':').append(msg.getIntValue("code")).append(' ');
        }
        return actions.toString().trim();
    }

    @Test
    public void purchasesAreCancelledUnpaidOrConsumedAndCheckedWithTheServer() {
        // Put into the static catalogue before launch. "gem_unknown" is asked for below but is not
        // listed, and the assertion reads only the first entry.
        BillingClient.catalogue.put("gem_60", new SkuDetails("{\"productId\":\"gem_60\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"60 gems\"}"));
        MainActivity activity = launch();
        // Set after launch so the order check points at the local GameServer's port.
        GoogleSdk.ins().url_sdk_order_check = "http://127.0.0.1:" + GameServer.PORT + "/order_check";

        call(activity, "google_querySkuDetails", JSON.parse("{\"list\":[\"gem_60\",\"gem_unknown\"]}"));
        // The events arrive asynchronously, so the main looper is idled until the count is
        // reached.
        assertTrue(idleUntil(() -> events("google_skuList").size() == 1));
        assertEquals("60 gems", events("google_skuList").get(0).getJSONArray("data").getJSONObject(0).getString("title"));

        // ACTION_START, then ACTION_CANCEL: the store takes no payment
        call(activity, "google_openPay", JSON.parse("{\"sku\":\"gem_60\",\"extra\":\"order-1\"}"));
        assertTrue(idleUntil(() -> events("google_pay").size() == 2));
        assertEquals("2:0 1:0", actions(events("google_pay")));

        // an owned purchase is consumed, then the server checks it (ACTION_RESPONSE, code 0)
        BillingClient.owned.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_60\",\"purchaseToken\":\"tok1\"}", "sig"));
        call(activity, "google_openPay", JSON.parse("{\"sku\":\"gem_60\",\"extra\":\"order-2\"}"));
        // The event log keeps every event since launch, so counts add up: two from the first
        // openPay and two more here make four.
        assertTrue(idleUntil(() -> events("google_pay").size() == 4));
        assertEquals("2:0 1:0 2:0 3:0", actions(events("google_pay")));
        assertEquals("[{\"flag\":0,\"sku\":\"gem_60\"}, {\"flag\":1,\"sku\":\"gem_60\"}]", data(events("google_consume")));
        assertTrue(BillingClient.owned.isEmpty());

        // one without an order id fails the server check
        BillingClient.owned.add(new Purchase("{\"productId\":\"gem_60\",\"purchaseToken\":\"tok2\"}", "sig"));
        // Called directly, with no openPay: the owned purchase lacking an orderId yields just one
        // more pay event, the fifth (index 4), with code 1.
        GoogleSdk.ins().queryPurchasesAndConsumeAsnyc();
        assertTrue(idleUntil(() -> events("google_pay").size() == 5));
        assertEquals(1, events("google_pay").get(4).getJSONObject("data").getIntValue("code"));

        // a purchase that is already consumed fails to consume
        GoogleSdk.ins().consumePurchaseAsync(new Purchase("{\"productId\":\"gem_60\",\"purchaseToken\":\"tok2\"}", "sig"), null);
        assertTrue(idleUntil(() -> events("google_pay").size() == 6));
        assertEquals("4:-20000", actions(events("google_pay").subList(5, 6)));
    }

    /**
     * Joins each event's data object as JSON between brackets, with ", " only after the first
     * item.
     */
    private static String data(List<JSONObject> events) {
        StringBuilder data = new StringBuilder("[");
        for (JSONObject event : events) {
            data.append(data.length() > 1 ? ", " : "").append(event.getJSONObject("data").toJSONString());
        }
        return data.append(']').toString();
    }
}

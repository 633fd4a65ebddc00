/*
 * Covers two groups of game calls. The device calls show a toast, report the package name and
 * start activities, and each start is read back from Robolectric's queue of started intents. The
 * AppsFlyer calls are checked only through what gets logged under the "AppsFlyer" tag, in order,
 * including a tracking call made while stopped.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DeviceAndTrackingTest extends GameTestBase {

    @Test
    public void deviceCallsShowAndOpenWhatTheGameAsks() {
        MainActivity activity = launch();
        call(activity, "toast", JSON.parse("{\"content\":\"hello\",\"duration\":0}"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The answer's data is the application package id.
        assertEquals("com.xm4399.hdczjh2.gg", call(activity, "getApkPkgName", null).get("data"));

        // openWeb takes a bare URL string as its data and starts an ACTION_VIEW intent for it.
        call(activity, "openWeb", "https://game.example/news");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://game.example/news"), web.getData());

        // With stayInOtherApp true the intent gets FLAG_ACTIVITY_NEW_TASK, and the call answers
        // true.
        JSONObject answer = call(activity, "startActivity", JSON.parse("{\"url\":\"market://details?id=a.b\",\"stayInOtherApp\":true}"));
        assertEquals(true, answer.get("data"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=a.b"), other.getData());
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Without stayInOtherApp the call still answers true, but masking the flags gives 0.
        assertEquals(true, call(activity, "startActivity", JSON.parse("{\"url\":\"https://game.example/\"}")).get("data"));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void trackingSendsTheGameEventsUntilStopped() {
        MainActivity activity = launch();
        call(activity, "af_setCustomerUserId", "u42");
        call(activity, "af_setCurrencyCode", "USD");
        call(activity, "af_trackEvent", JSON.parse("{\"type\":\"af_purchase\",\"data\":{\"af_revenue\":6}}"));
        // After this, the next af_trackEvent is only logged as "stopped, not tracked" and is not
        // sent.
        call(activity, "af_stopTracking", "");
        call(activity, "af_trackEvent", JSON.parse("{\"type\":\"af_login\",\"data\":{}}"));
        // Turns tracking back on so the stopped state does not carry over; it shows as the final
        // "stopTracking false" log line.
        AppsFlyerLib.getInstance().stopTracking(false, activity);

        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            log.append(item.msg).append('\n');
        }
        assertEquals("setCustomerUserId u42\nsetCurrencyCode USD\ntrackEvent af_purchase {af_revenue=6}\n"
                + "stopTracking true\nstopped, not tracked: af_login {}\nstopTracking false\n", log.toString());
    }
}

package org.egret.launcher.king4399;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import yeer.billingclientOverwrite.BillingClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs MainActivity against the game-server stand-in and plays the game's part through the engine
 * stand-in, which logs every message that the native side sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    HttpServer server;
    int nextCallbackId;

    /** Starts the game's server, with nobody signed in and nothing bought (the stand-ins keep it across tests). */
    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        AccessToken.setCurrentAccessToken(null);
        BillingClient.owned.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Idles the main looper until done holds, for 10 s at most; returns whether it held. */
    static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Starts the program and waits until the game runs. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!idleUntil(() -> activity.jsProxy.enable)) {
            throw new AssertionError("the game did not start");
        }
        return activity;
    }

    /** One call from the game, as runtime_asyncCall sends it; returns the answer. */
    JSONObject call(MainActivity activity, String type, Object data) {
        JSONObject call = new JSONObject();
        call.put("type", type);
        call.put("data", data);
        String callbackId = String.valueOf(++nextCallbackId);
        call.put("callbackId", callbackId);
        activity.nativeAndroid.callFromGame("runtime_asyncCall", call.toJSONString());
        for (JSONObject answer : sent("runtime_asyncCallBack")) {
            if (callbackId.equals(answer.getString("callbackId"))) {
                return answer;
            }
        }
        throw new AssertionError("no answer to " + call);
    }

    /** The messages that the native side sent to the game on the named interface. */
    static List<JSONObject> sent(String name) {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNativeAndroid")) {
            if (item.msg.startsWith(name + " ")) {
                messages.add(JSON.parseObject(item.msg.substring(name.length() + 1)));
            }
        }
        return messages;
    }

    /** The events of that type that reached the game, oldest first. */
    static List<JSONObject> events(String type) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : sent("runtime_dispathEvent")) {
            if (type.equals(event.getString("type"))) {
                events.add(event);
            }
        }
        return events;
    }
}

/*
 * Robolectric tests that start MainActivity through GameTestBase and check it the way the game
 * sees it. call sends a named call with one argument and returns the answer's err and data. events
 * lists, in arrival order, the messages sent to the game under a name. The config comes from the
 * local server, so stopping it makes the config request fail, and a cached config in the app's
 * files directory carries over between launches within one test. Sensor events and activity
 * results are fed in through Robolectric shadows, and the main looper is idled where the activity
 * reacts to a click or a dismissal.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

public class MainActivityTest extends GameTestBase {

    @Test
    public void launchStartsTheGameFromTheRemoteConfigAndAnswersCalls() {
        MainActivity activity = launch();
        // The game's root layout has replaced what was first in the content view and the loading
        // text is gone from the whole window, so loading has finished; the root layout itself
        // starts with no children.
        assertEquals(activity.nativeAndroid.getRootFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertFalse(showsText(activity.getWindow().getDecorView(), "正在加载…"));
        assertEquals(0, activity.nativeAndroid.getRootFrameLayout().getChildCount());
        // These values come from the served config: clearCache is true on a first launch, when no
        // cached config exists yet, and the loading timeout is 30.
        assertTrue(activity.nativeAndroid.config.clearCache);
        assertEquals(30, activity.nativeAndroid.config.loadingTimeout);
        // The first log line under this tag names the local game page the engine was initialised
        // with.
        assertTrue(ShadowLog.getLogsForTag("EgretNativeAndroid").get(0).msg.startsWith("initialize http://127.0.0.1:18230/game/index.html "));

        // getSystemInfo takes no argument; success is an empty err string, with the device model
        // and the package name inside data.
        JSONObject answer = call(activity, "getSystemInfo", null);
        assertEquals("", answer.getString("err"));
        assertEquals(Build.MODEL, answer.getJSONObject("data").getString("phone_model"));
        assertEquals("com.xm4399.hdczjh2.gg", answer.getJSONObject("data").getString("apk_pkgname"));
    }

    @Test
    public void aFailedConfigRequestShowsTheExitDialog() {
        // With the server stopped and dropped, the config request has nothing to reach and fails.
        server.stop(0);
        server = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the failed request is handled, so the test idles until it
        // exists instead of checking at once.
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加载配置失败，请检查网络再重试!", shadowOf(dialog).getMessage().toString());
        // The failure leaves the game bridge switched off and the loading text on screen.
        assertFalse(activity.jsProxy.enable);
        assertTrue(showsText(activity.getWindow().getDecorView(), "正在加载…"));

        // The positive button of the exit dialog finishes the activity; the idle lets the work
        // posted by the click run before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearCacheModeZeroClearsOnlyWhenTheGameVersionChanged() throws Exception {
        // Two launches in a row: the first has no cached config and clears, and the second finds
        // the same game version cached and keeps the cache.
        assertTrue(launch().nativeAndroid.config.clearCache);
        assertFalse(launch().nativeAndroid.config.clearCache);

        // The cached copy of the config lives in this file; writing an older game version, 0.9.0,
        // makes the next launch see a changed version and clear again.
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "configerHelperFile/egret_config");
        Files.write(cached.toPath(), "{\"game_version\":\"0.9.0\"}".getBytes());
        assertTrue(launch().nativeAndroid.config.clearCache);
    }

    @Test
    public void anUnknownCallIsAnsweredWithItsError() {
        // An unknown name is answered with an err built from the jscall_ prefix plus the name,
        // here jscall_noSuchCall, and with null data.
        JSONObject answer = call(launch(), "noSuchCall", null);
        assertEquals("不存在方法:jscall_noSuchCall", answer.getString("err"));
        assertNull(answer.get("data"));
    }

    @Test
    public void rotationFollowsTheDeviceOnlyWhileSwitchedOn() {
        // Robolectric's sensor manager holds no sensors until one is added, so the accelerometer
        // is added before the activity starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity activity = launch();

        // A turn of 90 degrees clockwise gives reverse landscape.
        turnDevice(sensors, accelerometer, 90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        // With switchAutoRotate off, a turn to 270 leaves the orientation where it was; once it is
        // on again, 260 is near enough to 270 to give landscape.
        call(activity, "switchAutoRotate", "off");
        turnDevice(sensors, accelerometer, 270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        call(activity, "switchAutoRotate", "on");
        turnDevice(sensors, accelerometer, 260);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // setAutoRotation is a second switch with the same effect: false holds landscape through a
        // turn to 90, and true lets the next 90 turn give reverse landscape.
        call(activity, "setAutoRotation", false);
        turnDevice(sensors, accelerometer, 90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        call(activity, "setAutoRotation", true);
        turnDevice(sensors, accelerometer, 90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        // With maxCount raised to 4, a 270 turn followed at once by a 90 turn ends in landscape,
        // so that one 90 reading no longer turns the screen.
        activity.orientoinListener.maxCount = 4;
        turnDevice(sensors, accelerometer, 270);
        turnDevice(sensors, accelerometer, 90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** Gravity as the accelerometer reads it with the device turned that far clockwise. */
    private static void turnDevice(SensorManager sensors, Sensor accelerometer, int degrees) {
        double turn = Math.toRadians(degrees);
        // Upright, 0 degrees gives (0, 9.8, 0); 90 gives about (-9.8, 0, 0) and 270 about (9.8, 0,
        // 0), since x is -9.8·sin and y is 9.8·cos of the angle.
        float[] gravity = {(float) (-9.8 * Math.sin(turn)), (float) (9.8 * Math.cos(turn)), 0};
        // Robolectric hands the event to registered listeners directly, so callers check the
        // orientation without idling.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
    }

    @Test
    public void googleSignInResultsReachTheGame() {
        MainActivity activity = launch();
        call(activity, "google_login", null);
        // google_login starts the sign-in screen for a result; the test takes that intent and
        // answers it itself.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The extras carry the account fields under the names GoogleSignIn reads them from.
        Intent result = new Intent().putExtra("id", "g1").putExtra("email", "a@b.c").putExtra("displayName", "A B")
                .putExtra("givenName", "A").putExtra("familyName", "B").putExtra("idToken", "id-token")
                .putExtra("photoUrl", "https://photos.example/a.png");
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
        // The game receives the account with capitalised keys such as Id and Email, and
        // google_getAccount then returns the same account.
        JSONObject account = events("google_login").get(0).getJSONObject("data");
        assertEquals("g1", account.getString("Id"));
        assertEquals("a@b.c", account.getString("Email"));
        assertEquals("a@b.c", call(activity, "google_getAccount", null).getJSONObject("data").getString("Email"));

        // Signing out reports type google, after which google_getAccount has null data.
        call(activity, "google_logout", null);
        assertEquals("google", events("google_logout").get(0).getJSONObject("data").getString("type"));
        assertNull(call(activity, "google_getAccount", null).get("data"));

        call(activity, "google_login", null);
        // A cancelled sign-in still reaches the game, as another google_login event with null
        // data; events keeps the earlier messages, hence index 1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(events("google_login").get(1).get("data"));

        call(activity, "google_login", null);
        // An OK result with only id and email still counts as a sign-in, with the other fields
        // absent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g2").putExtra("email", "d@e.f"));
        assertEquals("g2", events("google_login").get(2).getJSONObject("data").getString("Id"));
    }

    @Test
    public void theLoginDialogLogsInWithFacebookAndReportsItsDismissal() {
        MainActivity activity = launch();
        // google_yeer_login shows a dialog whose view holds two image buttons, the first 200 wide.
        call(activity, "google_yeer_login", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup buttons = (ViewGroup) shadowOf(dialog).getView();
        assertEquals(2, buttons.getChildCount());
        assertEquals(200, buttons.getChildAt(0).getLayoutParams().width);

        ((ImageButton) buttons.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events("yeer_loginCancel").size());
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The login result's extras become the token, and the game gets the user id in fb_login.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("token", "t1").putExtra("applicationId", "app").putExtra("userId", "u1"));
        assertEquals("u1", events("fb_login").get(0).getJSONObject("data").getString("userId"));
        // No log line under the FBSDK tag may contain the token.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FBSDK")) {
            assertFalse(item.msg.contains("t1"));
        }

        // While a token is held, calling again makes no new dialog and goes straight to the
        // Facebook login; even a cancelled result then reports the held token.
        call(activity, "google_yeer_login", null);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("t1", events("fb_login").get(1).getJSONObject("data").getString("token"));

        // Logging out reports type facebook.
        call(activity, "google_yeer_logout", null);
        assertEquals("facebook", events("fb_logout").get(0).getJSONObject("data").getString("type"));

        // After logout a fresh dialog is made, and dismissing it by hand reports a second
        // yeer_loginCancel.
        call(activity, "google_yeer_login", null);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != dialog);
        second.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events("yeer_loginCancel").size());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

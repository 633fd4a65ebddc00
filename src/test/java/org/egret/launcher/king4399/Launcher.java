/*
 * main starts the GameServer, runs run through JUnitCore so that Robolectric supplies the Android
 * environment, prints any failure traces, stops the server and exits with 0 on success or 1 on
 * failure. run waits until the game is running or a dialog appears, then feeds each input line to
 * callFromGame and idles 300 ms before reporting. report keeps shownToasts and shownDialog between
 * rounds, so a toast count change or a new dialog prints once.
 */
package org.egret.launcher.king4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start here (README's start command), not a test: Robolectric hosts MainActivity
 * beside the game-server stand-in, each line of standard input is one call from the game ("name
 * message", such as runtime_asyncCall {json}), and what the native side sends back is printed, with
 * the toasts, dialogs and started activities that a person would see. End of input ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private AlertDialog shownDialog;
    private int shownToasts;

    public static void main(String[] args) throws Exception {
        HttpServer server = GameServer.start();
        // The activity can only be hosted inside a RobolectricTestRunner run, hence running this
        // class as a test rather than building it here.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A dialog shown before the game reaches "running" ends the wait too, so a start that
        // stops at a dialog is still reported. The result is not checked.
        GameTestBase.idleUntil(() -> activity.jsProxy.enable || ShadowAlertDialog.getLatestAlertDialog() != null);
        report(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Splits at the first space, so "runtime_asyncCall {json}" gives the name
            // runtime_asyncCall and the JSON as the message. A line without a space, or a name
            // callFromGame rejects, prints "no such interface".
            int space = line.indexOf(' ');
            if (space < 0 || !activity.nativeAndroid.callFromGame(line.substring(0, space), line.substring(space + 1))) {
                System.out.println("no such interface: " + line);
            }
            // A fixed 300 ms of idling lets asynchronous answers and events land before the
            // report.
            long end = System.currentTimeMillis() + 300;
            GameTestBase.idleUntil(() -> System.currentTimeMillis() > end);
            report(activity);
        }
    }

    private void report(MainActivity activity) {
        // Drains every intent started since the last report, not just the newest.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            // A chooser carries the intent it wraps in EXTRA_INTENT, which is printed after the
            // chooser itself.
            Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("startActivity " + intent.toUri(Intent.URI_INTENT_SCHEME)
                    + (chosen == null ? "" : " " + chosen.toUri(Intent.URI_INTENT_SCHEME)));
        }
        // Compares counts, so when several toasts appear in one round only the latest text prints.
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compared by identity, so the same dialog is never printed twice.
        if (dialog != null && dialog != shownDialog) {
            shownDialog = dialog;
            System.out.println("dialog " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        }
    }
}

// Stand-in for the Egret engine (stubs/, see README). It renders nothing and runs no game: it keeps
// the interfaces that the native side registers, lets the game's side call them by name
// (callFromGame), and prints each message that the native side sends to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {
    public static class Config {
        public boolean clearCache;
        public boolean showFPS;
        public boolean disableNativeRender;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** What the game would receive: printed as "name message", as the game's console shows it. */
    public void callExternalInterface(String name, String message) {
        console(name + " " + message);
    }

    /** Starts the game at url; once it runs, "@onState" hears {"state":"running"}. */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        console("initialize " + url + " clearCache=" + config.clearCache + " showFPS=" + config.showFPS
                + " disableNativeRender=" + config.disableNativeRender + " loadingTimeout=" + config.loadingTimeout);
        rootLayout = new FrameLayout(context);
        new Handler(Looper.getMainLooper()).post(() -> callFromGame("@onState", "{\"state\":\"running\"}"));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /** The game's side: a call to the interface registered under name; false where there is none. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    private static void console(String line) {
        Log.i("EgretNativeAndroid", line);
        System.out.println(line);
    }
}

/*
 * Builds the screen in two stages: first a plain FrameLayout holding the splash loading view,
 * then, once ConfigHelper delivers the remote config, the engine's root layout, onto which the
 * loading view is moved. Callbacks from Google sign-in and billing, Facebook and YeerSdk become
 * named events sent to the game through jsProxy.dispathEvent. The splash stays until the engine
 * reports the "running" state, which also sets jsProxy.enable; the tests wait on that flag before
 * making calls. OrientoinListener starts with its own defaults, and the config's rotation values
 * replace them when it arrives.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.xm4399.hdczjh2.gg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import yeer.egret.ComCallBack;
import yeer.egret.ConfigHelper;
import yeer.egret.LoadingViewHelper;
import yeer.fbsdk.FBSdk;
import yeer.fbsdk.FBSdkEventHandler;
import yeer.gsdk.EventHandler;
import yeer.gsdk.GoogleSdk;
import yeer.gsdk.PayRetMsg;
import yeer.share.ShareMgr;
import yeer.yeersdk.YeerSdk;

/**
 * Shows the loading view, fetches the remote config, then starts the engine with the config's
 * gameUrl and joins the game to the native side through JsProxy.
 */
public class MainActivity extends Activity {

    EgretNativeAndroid nativeAndroid;
    JsProxy jsProxy;
    LoadingViewHelper loadingViewHelper;
    ConfigHelper configHelper;
    /**
     * Also stored in Utils.curOrientoinListener, so code outside the activity reaches this same
     * listener.
     */
    public OrientoinListener orientoinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        loadingViewHelper = new LoadingViewHelper();
        loadingViewHelper.init(this, rootLayout);
        // The splash sits on the plain rootLayout until the config callback swaps in the engine's
        // layout.
        loadingViewHelper.showLoadingView(R.drawable.splash, getString(R.string.loading_text));

        nativeAndroid = new EgretNativeAndroid(this);
        jsProxy = new JsProxy(this, nativeAndroid);
        // regist runs before initialize is called in the config callback, so whatever it sets up
        // on nativeAndroid is in place before the game starts.
        jsProxy.regist();
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i("egret MainActivity", "@onState:" + message);
                // Only "running" has an effect: it sets jsProxy.enable and hides the splash. Any
                // other state is just logged.
                if ("running".equals(JSON.parseObject(message).getString("state"))) {
                    jsProxy.enable = true;
                    loadingViewHelper.hideLoadingView();
                }
            }
        });

        // Runs before the config fetch; the handlers it installs read jsProxy, which is already
        // set by now.
        initSdks();

        orientoinListener = new OrientoinListener(this);
        Utils.curOrientoinListener = orientoinListener;
        // Enabled at once with enabled true and maxCount -1, so rotation follows the device
        // without limit until the config callback overwrites both fields.
        orientoinListener.enable();

        configHelper = new ConfigHelper();
        configHelper.init("egret_config", this, nativeAndroid);
        configHelper.start(getString(R.string.config_url), new ComCallBack<ConfigHelper>() {
            @Override
            public void CallBack(ConfigHelper cfg) {
                // A config maxCount of -1 leaves rotation unlimited; 0 blocks every turn.
                orientoinListener.enabled = cfg.cfg_auto_rotate;
                orientoinListener.maxCount = cfg.cfg_auto_rotate_max_count;
                // On failure a toast shows, and the activity stays on the plain layout with the
                // splash. jsProxy.enable never becomes true.
                if (!nativeAndroid.initialize(cfg.cfg_gameUrl)) {
                    Toast.makeText(MainActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
                setContentView(nativeAndroid.getRootFrameLayout());
                // The splash moves onto the engine layout so it keeps covering the game until the
                // "running" state hides it.
                loadingViewHelper.changeParentView(nativeAndroid.getRootFrameLayout());
            }
        });
    }

    void initSdks() {
        GoogleSdk.ins().init(this, getString(R.string.google_web_client_id));
        GoogleSdk.ins().checkPlayServices();
        GoogleSdk.ins().setEventHandle(new EventHandler() {
            @Override
            public void onLogin(GoogleSignInAccount acc) {
                // A null account still sends the event, with null data.
                jsProxy.dispathEvent("google_login", acc == null ? null : GoogleSdk.ins().getAccountMapObj());
            }

            @Override
            public void onGetSkuList(List<SkuDetails> skuDetailsList) {
                List<Object> list = new ArrayList<Object>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    // skuToObject turns each SkuDetails into a plain object that serialises to
                    // JSON for the game; BillingTest reads "title" from it.
                    list.add(GoogleSdk.ins().skuToObject(skuDetails));
                }
                jsProxy.dispathEvent("google_skuList", list);
            }

            @Override
            public void onPay(PayRetMsg msg) {
                jsProxy.dispathEvent("google_pay", msg);
            }

            @Override
            public void onLogout() {
                jsProxy.dispathEvent("google_logout", YeerSdk.ins().buildLogoutData(YeerSdk.TYPE_GOOGLE));
            }

            @Override
            public void onConsume(Purchase purchase, int flag) {
                // BillingTest expects two such events for one consumed purchase, with flag 0 and
                // then flag 1.
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("sku", purchase.getSku());
                data.put("flag", flag);
                jsProxy.dispathEvent("google_consume", data);
            }
        });

        FBSdk.ins().init(this);
        FBSdk.ins().setEventHandler(new FBSdkEventHandler() {
            @Override
            public void onLogin(AccessToken token) {
                jsProxy.dispathEvent("fb_login", FBSdk.ins().token2jobj(token));
            }

            @Override
            public void onLogout() {
                jsProxy.dispathEvent("fb_logout", YeerSdk.ins().buildLogoutData(YeerSdk.TYPE_FACEBOOK));
            }
        });

        YeerSdk.ins().init(this);
        YeerSdk.ins().setEventHandler(new yeer.yeersdk.EventHandler() {
            @Override
            public void onLoginCancel() {
                jsProxy.dispathEvent("yeer_loginCancel");
            }
        });

        ShareMgr.ins.init(this);
        // ShareMgr and GameCfg both need init before any other call, and this is where both get
        // it.
        GameCfg.ins.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each SDK gets every result; which one acts on a given requestCode is up to the SDK.
        GoogleSdk.ins().onActivityResult(requestCode, resultCode, data);
        FBSdk.ins().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While enabled, turns the game between landscape and reverse landscape as the device turns,
     * at most maxCount times (-1: no limit).
     */
    public class OrientoinListener extends OrientationEventListener {
        public boolean enabled = true;
        /**
         * -1 means no limit; count only rises on an actual change of requested orientation.
         */
        int maxCount = -1;
        int count = 0;

        OrientoinListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Once count reaches maxCount, rotation stays as it is. For example, with maxCount 2
            // the third flip is ignored.
            if (!enabled || (maxCount >= 0 && count >= maxCount)) {
                return;
            }
            int requested;
            // orientation is in degrees, or -1 when the device lies flat. Only 61..119 and
            // 241..299 pick a side, so 75 gives reverse landscape, while 150 or -1 returns with no
            // change. The gaps keep small wobbles near a boundary from flipping the screen.
            if (orientation > 60 && orientation < 120) {
                requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation > 240 && orientation < 300) {
                requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                return;
            }
            // Staying within the same range repeats the same request and uses up none of maxCount.
            if (getRequestedOrientation() != requested) {
                setRequestedOrientation(requested);
                count++;
            }
        }
    }
}

/*
 * Bridges the Egret game's script to native Android features through one asynchronous request
 * channel. regist collects this class's public methods by name and registers a handler for
 * runtime_asyncCall: each request's type selects the method jscall_<type>, which is invoked with
 * no argument or with the request's data, and its return value or an error text goes back through
 * runtime_asyncCallBack with the same callbackId. jsCallbackInvoke and dispathEvent push later
 * results and events over the same bridge. Nothing is sent until enable is true; until then
 * outgoing messages are logged and dropped.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import yeer.gsdk.GoogleSdk;
import yeer.share.ShareMgr;
import yeer.utils.DataCleanManager;
import yeer.yeersdk.YeerSdk;

public class JsProxy {
    /**
     * Gate for every outgoing message to the script; while false, replies and events are logged
     * and discarded, not queued, though requested methods still run.
     */
    public boolean enable = false;
    public Activity activity;
    public EgretNativeAndroid launcher;

    JsProxy(Activity activity, EgretNativeAndroid launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    /**
     * getMethods includes inherited public methods, and when a name appears twice only the last
     * one put into the map is kept, so only one overload of a name can be reached.
     */
    public void regist()  {

        Method[] methodList =  this.getClass().getMethods();
        final Map<String, Method> methodMap = new HashMap<>();
        for (int a = 0; a < methodList.length; a++) {
            Method item = methodList[a];
            methodMap.put(item.getName(), item);
        }

        final JsProxy proxy = this;
        launcher.setExternalInterface("runtime_asyncCall", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String str) {
                // Example: {"type":"toast","data":{"content":"hi"},"callbackId":"7"} resolves to
                // jscall_toast and passes the data object as its argument.
                JsCallParams param = JSON.parseObject(str, JsCallParams.class);
                String functionName = "jscall_" + param.getType();

                String err = "";
                Object result = null;
                Method m = methodMap.get(functionName);

                if (m != null) {
                    try {
                        // Methods without parameters ignore the data; for the others the data must
                        // fit the parameter type, otherwise invoke throws and the catches below
                        // turn it into an error text.
                        if (m.getParameterTypes().length == 0) {
                            result = m.invoke(proxy);
                        } else {
                            result = m.invoke(proxy, param.getData());
                        }
                    } catch (IllegalAccessException e) {
                        err = "调用方法" + functionName + "错误:" + e.getMessage();
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        err = "调用方法" + functionName + "错误:" + e.getMessage();
                        e.printStackTrace();
                    } catch (Exception e) {
                        err = "调用方法" + functionName + "错误:" + e.getMessage();
                        e.printStackTrace();
                    }
                } else {
                    err = "不存在方法:" + functionName;
                }

                // The reply carries the request's type and callbackId so the script can match it;
                // err stays an empty string on success and data stays null on failure.
                JsCallParams sendParam = new JsCallParams();
                sendParam.setErr(err);
                sendParam.setData(result);
                sendParam.setType(param.getType());
                sendParam.setCallbackId(param.getCallbackId());

                String json = JSON.toJSONString(sendParam);
                Log.d("hd", "runtime_asyncCallBack:" + json);
                if (enable) {
                    launcher.callExternalInterface("runtime_asyncCallBack", json);
                } else {
                    Log.w("egret JsProxy", "需要先开启enable 才能调用callExternalInterface");
                }

            }
        });

    }

    /**
     * Sends a reply for a callback id outside the request handler, such as a result that arrives
     * later; unlike the direct reply it sets no type.
     */
    void jsCallbackInvoke(String callbackId, Object data, String err) {
        JsCallParams sendParam = new JsCallParams();
        sendParam.setErr(err);
        sendParam.setData(data);
        sendParam.setCallbackId(callbackId);

        String json = JSON.toJSONString(sendParam);
        if (enable) {
            launcher.callExternalInterface("runtime_asyncCallBack", json);
        } else {
            Log.w("egret JsProxy", "需要先开启enable 才能调用callExternalInterface");
        }
    }

    /**
     * The callback id is read from param under key; if the key is absent nothing is sent.
     */
    public void callJsCbdata(JSONObject param, String key, Object data, String error) {
        if (param.containsKey(key)) {
            jsCallbackInvoke(param.getString(key), data, error);
        }
    }

    void dispathEvent(String eventType) {
        dispathEvent(eventType, null);
    }

    /**
     * Builds {"data":...,"type":eventType} and sends it on runtime_dispathEvent; data may be null,
     * as the one-argument overload passes.
     */
    void dispathEvent(String eventType, Object data) {
        Map<String, Object> param = new HashMap<>();
        param.put("data", data);
        param.put("type", eventType);
        String json = JSON.toJSONString(param);
        Log.w("egret", "runtime_dispathEvent" + json);
        if (enable) {
            launcher.callExternalInterface("runtime_dispathEvent", json);
        } else {
            Log.w("egret JsProxy", "需要先开启enable 才能调用callExternalInterface");
        }
    }

    /**
     * duration goes straight to Toast, so 0 and 1 match LENGTH_SHORT and LENGTH_LONG; a missing
     * duration reads as 0.
     */
    public boolean jscall_toast(JSONObject args) {
        Toast.makeText(activity, args.getString("content"), args.getIntValue("duration")).show();
        return true;
    }

    /**
     * Only "on" enables the MainActivity listener flag and any other string disables it; the
     * activity must be a MainActivity or the cast fails into an error reply.
     */
    public String jscall_switchAutoRotate(String type) {
        if (type.equals("on")) {
            ((MainActivity) activity).orientoinListener.enabled = true;
        } else {
            ((MainActivity) activity).orientoinListener.enabled = false;
        }
        return "";
    }

    /**
     * If no app can view the URI, startActivity throws and the bridge reports it as an error.
     */
    public String jscall_openWeb(String web) {
        Uri uri = Uri.parse(web);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        return "";
    }

    /**
     * Device fields come from Build; the version name, version code and the true flags are fixed
     * literals, not read from the installed package.
     */
    public Map jscall_getSystemInfo() {
        Map<String, Object> info = new HashMap();
        info.put("os_version", android.os.Build.VERSION.RELEASE);
        info.put("phone_model", android.os.Build.MODEL);
        info.put("phone_brand", android.os.Build.BRAND);
        info.put("phone_product", android.os.Build.PRODUCT);

        info.put("apk_pkgname", jscall_getApkPkgName());
        info.put("apk_version_name", "2.1.3");
        info.put("apk_version_code", 2006);
        info.put("yeer_func_share", true);
        info.put("fn_special_api", true);
        info.put("isSurpportOpenWeb", true);
        info.put("isSurpportSwitchAutoRotate", true);


        return info;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String jscall_getApkPkgName() {
        String pkgName = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            pkgName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkgName;
    }

    /**
     * Acts on the shared Utils listener rather than the MainActivity flag used by
     * jscall_switchAutoRotate, and does nothing when no listener is set.
     */
    public String jscall_setAutoRotation(boolean isAuto) {
        if (Utils.curOrientoinListener != null) {
            if (isAuto) {
                Utils.curOrientoinListener.enable();
            } else {
                Utils.curOrientoinListener.disable();
            }
        }
        return "";
    }


    /**
     * Shares only when data is present and non-null; packageName and className are optional and
     * passed as null when missing.
     */
    public String jscall_yeer_shareIamgeBase64(JSONObject args) {

        if (args.containsKey("data") && args.getString("data") != null) {
            String packageName = args.containsKey("packageName") ? args.getString("packageName") : null;
            String className = args.containsKey("className") ? args.getString("className") : null;
            ShareMgr.ins.showSystemShareImageBase64(args.getString("data"), args.getString("content"), args.getString("title"), args.getString("dialogTitle"), args.getString("imgEncode"), packageName, className);
        }
        return "";
    }

    /**
     * Accumulates image data sent in chunks across several jscall_yeer_shareIamgeBitmapAsync calls
     * and lives as long as this proxy.
     */
    StringBuilder _yeer_share_temp_string = new StringBuilder();
    /**
     * Expected order: "reset" starts the buffer with the first chunk, each "push" appends one, and
     * "show" shares the whole string with the given width and height. show does not clear the
     * buffer, so the next image must begin with reset; unknown states do nothing.
     */
    public String jscall_yeer_shareIamgeBitmapAsync(JSONObject args) {
        String opt = args.getString("state");
        if (opt.equals("push")) {
            _yeer_share_temp_string.append(args.getString("data"));
        } else  if (opt.equals("show")) {
            String packageName = args.containsKey("packageName") ? args.getString("packageName") : null;
            String className = args.containsKey("className") ? args.getString("className") : null;
            ShareMgr.ins.showSystemShareImageBitmap(_yeer_share_temp_string.toString(), args.getIntValue("width"), args.getIntValue("height"), args.getString("imgEncode"), args.getString("content"), args.getString("title"), args.getString("dialogTitle"),packageName, className);
        } else  if (opt.equals("reset")) {
            _yeer_share_temp_string = new StringBuilder(args.getString("data"));
        }

        return "";
    }

    /**
     * Single-call form of the chunked share: the whole image string arrives in data.
     */
    public String jscall_yeer_shareIamgeBitmap(JSONObject args) {
        if (args.containsKey("data") && args.getString("data") != null) {
            String packageName = args.containsKey("packageName") ? args.getString("packageName") : null;
            String className = args.containsKey("className") ? args.getString("className") : null;
            ShareMgr.ins.showSystemShareImageBitmap(args.getString("data"), args.getIntValue("width"), args.getIntValue("height"), args.getString("imgEncode"), args.getString("content"), args.getString("title"), args.getString("dialogTitle"), packageName, className);
        }
        return "";
    }

    /**
     * No data check here; a missing content, title or dialogTitle is passed on as null.
     */
    public String jscall_yeer_shareText(JSONObject args) {
        String packageName = args.containsKey("packageName") ? args.getString("packageName") : null;
        String className = args.containsKey("className") ? args.getString("className") : null;
        ShareMgr.ins.showSystemShare(null, args.getString("content"), args.getString("title"), args.getString("dialogTitle"), packageName, className);
        return "";
    }

    public String jscall_yeer_saveBitmpToFile(JSONObject args) {
        File file = ShareMgr.ins.saveBitmapStringToFile(args.getString("data"), args.getIntValue("width"), args.getIntValue("height"), args.getString("dirName"), args.getString("fileName"), args.getString("picEncode"));

        // Only the key's presence matters: "dontToast": false still suppresses the toast.
        boolean nodoToast = args.containsKey("dontToast");
        if (file != null) {
            if (!nodoToast) {
                Toast.makeText(activity, "保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
            // The absolute path is returned on success, an empty string when ShareMgr gave no
            // file.
            return file.getAbsolutePath();
        }

        return "";
    }

    public String jscall_yeer_saveImageFileToGallery(JSONObject args) {
        String fileName = args.getString("fileName");
        File file = ShareMgr.ins.saveBitmapStringToFile(args.getString("data"), args.getIntValue("width"), args.getIntValue("height"), args.getString("dirName"), fileName, args.getString("picEncode"));

        boolean nodoToast = args.containsKey("dontToast");
        if (file != null) {
            // The file is first written as in jscall_yeer_saveBitmpToFile, then handed to the
            // gallery; when that succeeds and deleteSrc is true the written file is removed, yet
            // its path is still returned below.
            if (ShareMgr.ins.saveImageFileToGallery(file, fileName, args.getString("desc"))) {
                if (!nodoToast) {
                    Toast.makeText(activity, "保存成到相册 " + fileName, Toast.LENGTH_SHORT).show();
                }

                if (args.containsKey("deleteSrc") && args.getBoolean("deleteSrc")) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    if (!nodoToast) {
                        Toast.makeText(activity, "保存到 " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (!nodoToast) {
                    Toast.makeText(activity, "保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
            return file.getAbsolutePath();
        }


        return "";
    }

    /**
     * Targets the games folder under the app's files directory.
     */
    public String jscall_deleteEgretGameCache() {
        DataCleanManager.deleteFilesByDirectory(new File(activity.getFilesDir(), "/games/"));
        return "";
    }

    /**
     * dirName is joined to the files directory and acted on only if the result stays inside it;
     * "../shared_prefs" canonicalizes outside and is skipped, while an empty name targets the
     * files directory itself.
     */
    public String jscall_deleteAppFileDir(String dirName) {
        File base = activity.getFilesDir();
        File target = new File(base, "/" + dirName);
        if (isWithin(base, target)) {
            DataCleanManager.deleteFilesByDirectory(target);
        }
        return "";
    }

    public String jscall_deleteAppCacheDir(String dirName) {
        File base = activity.getCacheDir();
        File target = new File(base, "/" + dirName);
        if (isWithin(base, target)) {
            DataCleanManager.deleteFilesByDirectory(target);
        }
        return "";
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator in the
     * prefix test keeps a sibling such as /data/files2 from passing as inside /data/files, and a
     * failure to resolve either path counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Passes the raw value, whatever JSON type it has, to GameCfg and returns its result.
     */
    public boolean jscall_setGameCfg(JSONObject jsonObject) {
        return GameCfg.ins.setFieldValue(jsonObject.getString("key"), jsonObject.get("value"));
    }

    public Object jscall_getGameCfg(String key) {
        return GameCfg.ins.getFieldValue(key);
    }

    public Object jscall_getGameCfgMap() {
        return GameCfg.ins.getFieldValueMap();
    }

    /**
     * The intent carries only the URL as data; stayInOtherApp reads as false when missing, and any
     * failure shows a toast and returns false rather than an error reply.
     */
    public boolean jscall_startActivity(JSONObject args) {

        try {
            Intent it = new Intent();
            it.setData(Uri.parse(args.getString("url")));
            if (args.getBooleanValue("stayInOtherApp")) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(it);
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, "跳转失败", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    public Map jscall_google_getAccount() {
        return GoogleSdk.ins().getAccountMapObj();
    }

    public String jscall_google_login()  {
        GoogleSdk.ins().login();
        return "";
    }
    public String jscall_google_logout()  {
        GoogleSdk.ins().logout();
        return "";
    }

    /**
     * Every list element must be a string or the cast throws and the request fails; no details are
     * returned in this reply.
     */
    public String jscall_google_querySkuDetails(JSONObject args)  {
        JSONArray list = args.getJSONArray("list");
        ArrayList<String> alist = new ArrayList<String>();
        for (Object item : list.toArray()) {
            alist.add((String)item);
        }

        GoogleSdk.ins().querySkuDetailsAsync(alist, null);
        return "";
    }

    /**
     * Returns at once; the purchase outcome is not part of this reply.
     */
    public String jscall_google_openPay(JSONObject args)  {
        String sku = args.getString("sku");
        String extra = args.getString("extra");
        GoogleSdk.ins().openPayWithSku(sku, extra);
        return "";
    }
    
    // yeersdk
    public String jscall_google_yeer_login() {
        YeerSdk.ins().login();
        return "";
    }

    public String jscall_google_yeer_logout() {
        YeerSdk.ins().logout();
        return "";
    }

    //Appsflyer
    public String jscall_af_setCustomerUserId(String userid)  {
        AppsFlyerLib.getInstance().setCustomerUserId(userid);
        return "";
    }

    /**
     * data must be present because its inner map is passed to trackEvent; a missing data object
     * fails the request.
     */
    public String jscall_af_trackEvent(JSONObject object) {
        String type = object.getString("type");
        JSONObject data = object.getJSONObject("data");
        AppsFlyerLib.getInstance().trackEvent(activity, type, data.getInnerMap());
        return "";
    }

    public String jscall_af_setCurrencyCode(String code) {
        AppsFlyerLib.getInstance().setCurrencyCode(code);
        return "";
    }


    /**
     * Stops AppsFlyer tracking for this activity by passing true.
     */
    public String jscall_af_stopTracking(String error) {
        AppsFlyerLib.getInstance().stopTracking(true, activity);
        return "";
    }

}

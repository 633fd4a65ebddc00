/*
 * Fetches a JSON launch config by HTTP POST, applies it to the Egret native runtime's config and
 * keeps the raw text in app storage for the next launch. init must run first, because the
 * activity, the runtime and the cache file name all come from it. start sends the request through
 * postHttp, which stores the response text in rawCfgJsonStr before it hands back the parsed
 * object. start then reads the copy saved last time and compares game versions to decide on cache
 * clearing. It calls its own callback and only then overwrites the saved copy. Failures show a
 * dialog whose button closes the activity.
 */
package yeer.egret;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class ConfigHelper {
    EgretNativeAndroid nativeAndroid;
    Activity           activity;

    public String cfg_gameUrl    = "";
    public String cfg_game_version = "";
    public boolean cfg_auto_rotate = true;
    /**
     * Stays -1 when the response has no rotate_max_count.
     */
    public int     cfg_auto_rotate_max_count = -1;
    /**
     * Set by postHttp's success handler and written out by saveCfgJson; it stays empty until a
     * response arrives.
     */
    public String rawCfgJsonStr = "";

    /**
     * Becomes true only in the version-compare mode, when clearCacheMode is neither 1 nor 2.
     */
    public boolean cfg_autoClearCache = false;

    /**
     * Also used as the cache file name under configerHelperFile in the app's files directory.
     */
    public String name = null;

    public void init(String cacheHelperName,Activity _activity,EgretNativeAndroid _nativeAndroid){
        name   = cacheHelperName;
        activity   = _activity;
        nativeAndroid = _nativeAndroid;
    }

    //============================================================================================================
    //保存 下载到的Cfg Json文件
    void saveCfgJson(){
        String fileName  = name;
        Context context  = activity;
        try {
            String filePath = context.getFilesDir().getAbsolutePath() + "/configerHelperFile/" + fileName;

            File file = new File(filePath);
            // Creates the missing parent directories and the file on the first save. Later saves
            // truncate and overwrite the file, because FileOutputStream opens it without append.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(rawCfgJsonStr.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //读取 本地保持的配置文件
    JSONObject readOldNativeConfig(){
        String fileName  = name;
        Context context  = activity;

        String filePath = context.getFilesDir().getAbsolutePath() + "/configerHelperFile/" + fileName;

        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        // With no saved copy yet, as on a first launch, this returns null, and start treats that
        // as a version change.
        if (!file.exists()) {
            return null;
        }
        if (file.isDirectory()) {
            Log.e("egret ConfigHelper", "The File doesn't not exist.");
            return null;
        }
        try {
            InputStream inputStream = new FileInputStream(file);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                // readLine drops line breaks, so the lines are joined directly; this is harmless
                // for JSON, whose strings cannot hold raw line breaks.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("egret ConfigHelper", "The File doesn't not exist.");
            return null;
        } catch (IOException e) {
            Log.e("egret ConfigHelper", e.getMessage());
            return null;
        }

        JSONObject jobj =  JSONObject.parseObject(sb.toString());
        return jobj;
    }

    //============================================================================================================
    //==============================================启动并加载配置===================================================
    //============================================================================================================

    public ConfigHelper(){
    }

    public void start(String configUrl, final ComCallBack<ConfigHelper> cb){
        final ConfigHelper self = this;
        // After a network failure the callback receives null and this branch does nothing, so cb
        // is not called and the exit dialog from postHttp is all the user sees.
        postHttp(configUrl, null, new ComCallBack<org.json.JSONObject>() {
            @Override
            public void CallBack(org.json.JSONObject param) {
                if(param != null){
                    // Must be read before saveCfgJson below overwrites the file; otherwise the
                    // version check would compare the new config with itself.
                    JSONObject oldcfg = readOldNativeConfig();
                    Log.w("egret ConfigHelper","上次保存的配置="+oldcfg);
                    Log.w("egret ConfigHelper","本次配置="+param.toString());

                    try {
                        // gameUrl, game_version, clearCacheMode, showFPS, disableNativeRender and
                        // loadingTimeout are required. A missing one throws, skips every
                        // assignment after it and shows the exit dialog. auto_rotate and
                        // rotate_max_count are optional.
                        cfg_gameUrl    = param.getString("gameUrl");
                        cfg_game_version = param.getString("game_version");
                        if(param.has("auto_rotate")){
                            cfg_auto_rotate = param.getBoolean("auto_rotate");
                        }
                        if(param.has("rotate_max_count")){
                            cfg_auto_rotate_max_count = param.getInt("rotate_max_count");
                        }
                        //根据设置 清理缓存目录
                        if(param.getInt("clearCacheMode") == 1){
                            nativeAndroid.config.clearCache = true;
                        }else if(param.getInt("clearCacheMode") == 2){
                            nativeAndroid.config.clearCache = false;
                        }else{
                            cfg_autoClearCache = true;
                            // Example: a saved game_version of 1.0.2 and a new one of 1.0.3 set
                            // clearCache to true, while equal versions set it to false; a missing
                            // saved copy also clears.
                            if(oldcfg!=null && oldcfg.getString("game_version").equals(cfg_game_version)){
                                //无版本变动，不需要清理缓存
                                nativeAndroid.config.clearCache = false;
                            }else{
                                //有版本变动，需要清理缓存
                                nativeAndroid.config.clearCache = true;
                            }
                            Log.w("egret ConfigHelper","自动清理缓存模式："+(nativeAndroid.config.clearCache?"版本变化，清理":"版本不变，无需清理"));
                        }
                        nativeAndroid.config.showFPS = param.getBoolean("showFPS");
                        nativeAndroid.config.disableNativeRender = param.getBoolean("disableNativeRender");
                        nativeAndroid.config.loadingTimeout = param.getInt("loadingTimeout");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showExitDialog("未知错误，请重新启动游戏！");
                    }

                    // Runs even after an exception above, with only the fields that were set
                    // before the exception.
                    cb.CallBack(self);

                    //缓存
                    saveCfgJson();
                }
            }
        });
    }

    /**
     * Each call creates its own RequestQueue. A null param sends an empty JSON object body.
     * The queue stops once the request is answered.
     */
    public void postHttp(String url, Map param, final ComCallBack cb){

        final RequestQueue mRequestQueue = Volley.newRequestQueue(activity);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                param == null ? new org.json.JSONObject() : new org.json.JSONObject(param),
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        mRequestQueue.stop();
                        if(cb != null){
                            // Stored only when a callback is given, and before the callback runs,
                            // so start's callback finds rawCfgJsonStr already holding this
                            // response.
                            rawCfgJsonStr = response.toString();
                            cb.CallBack(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showExitDialog("加载配置失败，请检查网络再重试!");
                if(cb != null ){
                    cb.CallBack(null);
                }
                // The tag set below lets this drop any pending request before the queue stops.
                mRequestQueue.cancelAll("ConfigHelper");
                mRequestQueue.stop();
            }
        });
        // Volley adds timeout × multiplier after each retry, so with 1.0 the timeout doubles: 2500
        // ms, 5000 ms, 10000 ms and so on, over up to nine attempts.
        jsonRequest.setRetryPolicy(
                new DefaultRetryPolicy(2500, 8, 1.0f));
        jsonRequest.setTag("ConfigHelper");
        mRequestQueue.add(jsonRequest);
    }

    /**
     * Volley delivers its listeners on the main thread, so the handlers above can build this
     * dialog directly. The only button dismisses it and finishes the activity.
     */
    void showExitDialog(String tips){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(tips);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                activity.finish();
            }
        });
        builder.show();
    }
}

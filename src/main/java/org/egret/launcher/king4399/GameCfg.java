package org.egret.launcher.king4399;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's own settings, kept as JSON text in the app's SharedPreferences so that they last
 * across starts. init must run before any other call.
 */
public class GameCfg {
    public static GameCfg ins = new GameCfg();

    SharedPreferences preferences;

    public void init(Context context) {
        preferences = context.getSharedPreferences("GameCfg", Context.MODE_PRIVATE);
    }

    /**
     * value may be any JSON value. Returns whether it was written.
     */
    public boolean setFieldValue(String key, Object value) {
        return preferences.edit().putString(key, JSON.toJSONString(value)).commit();
    }

    /**
     * Returns the value as it was set, or null where the key was never set.
     */
    public Object getFieldValue(String key) {
        String json = preferences.getString(key, null);
        return json == null ? null : JSON.parse(json);
    }

    public Map<String, Object> getFieldValueMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : preferences.getAll().keySet()) {
            map.put(key, getFieldValue(key));
        }
        return map;
    }
}

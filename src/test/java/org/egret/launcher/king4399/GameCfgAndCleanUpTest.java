/*
 * Runs two groups of game calls end to end. setGameCfg, getGameCfg and getGameCfgMap store JSON
 * values in GameCfg's preferences and read them back. The delete calls empty folders under the
 * app's files and cache directories, and those given a "../" path must leave everything outside
 * untouched.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.junit.Test;

public class GameCfgAndCleanUpTest extends GameTestBase {

    /**
     * Sends {key, value}; the answer's data is true when the preference commit succeeded.
     */
    private void setGameCfg(MainActivity activity, String key, Object value) {
        JSONObject args = new JSONObject();
        args.put("key", key);
        args.put("value", value);
        assertEquals(true, call(activity, "setGameCfg", args).get("data"));
    }

    @Test
    public void gameSettingsLastAcrossStarts() {
        MainActivity activity = launch();
        setGameCfg(activity, "level", 7);
        setGameCfg(activity, "bag", JSON.parse("{\"gold\":3,\"items\":[\"sword\"]}"));
        assertEquals(7, call(activity, "getGameCfg", "level").get("data"));
        // A key that was never set answers with null data.
        assertNull(call(activity, "getGameCfg", "never").get("data"));

        // A second launch reads the values through a new activity, showing they persist. A size of
        // 2 shows the map holds only the two keys set here.
        JSONObject map = call(launch(), "getGameCfgMap", null).getJSONObject("data");
        assertEquals(7, map.get("level"));
        assertEquals("sword", map.getJSONObject("bag").getJSONArray("items").get(0));
        assertEquals(2, map.size());
    }

    private static File fileIn(File dir, String path) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void cleanUpEmptiesOnlyFoldersInsideTheApp() throws Exception {
        MainActivity activity = launch();
        File files = activity.getFilesDir();
        File games = new File(files, "games");
        fileIn(games, "g1/res/a.png");
        File saves = new File(files, "saves");
        fileIn(saves, "slot/1.json");
        File cache = new File(activity.getCacheDir(), "img");
        fileIn(cache, "b.png");
        // A sibling of the files folder, used to show that "../" paths do not reach outside.
        File outside = fileIn(files.getParentFile(), "x/keep.txt");

        call(activity, "deleteEgretGameCache", null);
        call(activity, "deleteAppFileDir", "saves");
        call(activity, "deleteAppCacheDir", "img");
        call(activity, "deleteAppFileDir", "../x");
        // Both of these must have no effect: outside survives, and files is not emptied.
        call(activity, "deleteAppCacheDir", "../files");

        // list() returns null for a missing folder, so these also prove the folders themselves are
        // kept, only emptied.
        assertEquals(0, games.list().length);
        assertEquals(0, saves.list().length);
        assertEquals(0, cache.list().length);
        assertTrue(outside.exists());
        // The games and saves folders remain, so files is not empty.
        assertTrue(files.list().length > 0);
    }
}

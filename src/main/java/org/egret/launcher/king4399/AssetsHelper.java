/*
 * Copies bundled APK assets to the file system and keeps a marker file that tells a first launch
 * from later ones. copyAssets walks an asset path recursively, creating destination directories
 * and handing each leaf to copy, which streams the bytes through one static buffer reused by every
 * call. checkIsFisrtCreate builds on hasFile and createFile: the first call creates the marker and
 * returns true, and later calls find it and return false. Errors are printed, not thrown, so
 * callers get no failure signal.
 */
package org.egret.launcher.king4399;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsHelper {

    // 复制时共用的读写缓冲区
    private static byte[] filebuffer;


    /**
     * Does nothing if either path is empty; the destination's parent directories are created
     * before the asset is opened, and an existing file is overwritten.
     */
    public static void copy(Context context, String assetsPath, String destFilePath) {
        if (TextUtils.isEmpty(assetsPath) || TextUtils.isEmpty(destFilePath)) {
            return;
        }
        InputStream stream = null;
        OutputStream outputStream = null;
        File f = new File(destFilePath);
        File parentFile = f.getParentFile();
        parentFile.mkdirs();
        try {
            stream = new BufferedInputStream(context.getAssets().open(assetsPath));
            outputStream = new BufferedOutputStream(new FileOutputStream(f));
            Log.i("test", "copy:" + assetsPath + " to " + f);
            // The buffer is created with 4096 bytes on first use and kept for every later copy.
            if (filebuffer == null) {
                filebuffer = new byte[4096];
            }
            // read returns -1 only at end of stream; each pass writes just the size bytes read,
            // since the last read usually fills only part of the buffer.
            for (int size = stream.read(filebuffer); size != -1; size = stream.read(filebuffer)) {
                outputStream.write(filebuffer, 0, size);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyAssets(Context context, String assetsPath, String destFilePath) {
        if (TextUtils.isEmpty(assetsPath) || TextUtils.isEmpty(destFilePath)) {
            return;
        }
        String sep = File.separator;
        try {
            // list returns a directory's entry names and an empty array for a plain file, which is
            // how directories are told from files; listing "www" as ["index.html"] recurses into
            // "www/index.html", whose empty listing sends it to copy.
            String filenames[] = context.getResources().getAssets().list(assetsPath);
            if (filenames.length > 0) {
                File file = new File(destFilePath);
                if (!file.exists()) {
                    // If the destination directory cannot be created, the whole subtree is
                    // skipped.
                    if (!file.mkdirs()) {
                        return;
                    }
                }
                for (String filename : filenames) {
                    copyAssets(context, assetsPath + sep + filename, destFilePath + sep + filename);
                }
            } else {
                copy(context, assetsPath, destFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 检测是否文件(省略判空检测)
     *
     * @return true 首次建立, false 非首次
     */
    public static boolean checkIsFisrtCreate(Context context) {
        // The flag name is appended straight to the files directory path with no separator, so for
        // /x/files the flag is /x/files.createFlag, beside that directory.
        String path = context.getFilesDir() + ".createFlag";
        if (hasFile(path)) {
            return false;
        } else {
            createFile(path);
            return true;
        }
    }

    /**
     * 本地检测是否存在文件
     *
     * @param path
     * @return true 存在 false 不存在
     */
    public static boolean hasFile(String path) {
        File file = new File(path);
        if (null != file) {
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the File whether or not creation succeeded; an existing file is left untouched.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}

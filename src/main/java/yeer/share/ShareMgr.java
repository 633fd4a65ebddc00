package yeer.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the game's images and hands text and images to the system share sheet. init must run
 * before any other call.
 */
public class ShareMgr {
    public static ShareMgr ins = new ShareMgr();

    Activity activity;

    public void init(Activity act) {
        activity = act;
    }

    /**
     * data is base64 of width × height RGBA pixels, written as PNG, or JPEG where picEncode is
     * "jpg", to dirName/fileName in the app's external files folder (its files folder where there
     * is none). Returns null where data does not decode or does not match width × height.
     */
    public File saveBitmapStringToFile(String data, int width, int height, String dirName, String fileName, String picEncode) {
        byte[] rgba;
        try {
            rgba = Base64.decode(data, Base64.DEFAULT);
        } catch (RuntimeException e) {
            Log.w("ShareMgr", "saveBitmapStringToFile: no base64 data");
            return null;
        }
        if (width <= 0 || height <= 0 || rgba.length != width * height * 4) {
            Log.w("ShareMgr", "saveBitmapStringToFile: " + rgba.length + " bytes for " + width + "x" + height);
            return null;
        }
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.argb(rgba[i * 4 + 3] & 0xff, rgba[i * 4] & 0xff, rgba[i * 4 + 1] & 0xff, rgba[i * 4 + 2] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        Bitmap.CompressFormat format = "jpg".equals(picEncode) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        File file = appFile(dirName, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Returns whether the image went into the gallery.
     */
    public boolean saveImageFileToGallery(File file, String fileName, String desc) {
        return insertIntoGallery(file, fileName, desc) != null;
    }

    /**
     * The gallery's content:// address of the image, which other apps may read, or null.
     */
    String insertIntoGallery(File file, String fileName, String desc) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, desc);
    }

    /**
     * Shares content, with the image where one is given, straight to packageName (and className)
     * where given, else through a chooser titled dialogTitle.
     */
    public void showSystemShare(File image, String content, String title, String dialogTitle, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String imageUrl = image == null ? null : insertIntoGallery(image, image.getName(), title);
        if (imageUrl != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (packageName != null) {
            if (className != null) {
                intent.setClassName(packageName, className);
            } else {
                intent.setPackage(packageName);
            }
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, dialogTitle));
        }
    }

    /**
     * data is an encoded image in base64, a data: URL prefix allowed; imgEncode is its ending.
     */
    public void showSystemShareImageBase64(String data, String content, String title, String dialogTitle, String imgEncode, String packageName, String className) {
        byte[] image = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        File file = appFile("share", "share." + imgEncode);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(image);
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        showSystemShare(file, content, title, dialogTitle, packageName, className);
    }

    /**
     * data is base64 of width × height RGBA pixels, as saveBitmapStringToFile takes it.
     */
    public void showSystemShareImageBitmap(String data, int width, int height, String imgEncode, String content, String title, String dialogTitle, String packageName, String className) {
        File file = saveBitmapStringToFile(data, width, height, "share", "share." + imgEncode, imgEncode);
        showSystemShare(file, content, title, dialogTitle, packageName, className);
    }

    File appFile(String dirName, String fileName) {
        File root = activity.getExternalFilesDir(null);
        File dir = new File(root != null ? root : activity.getFilesDir(), dirName);
        dir.mkdirs();
        return new File(dir, fileName);
    }
}

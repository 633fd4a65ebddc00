/*
 * Robolectric tests for the game's share and save-image calls, made through GameTestBase's launch
 * and call and checked through the intents the activity starts and the files it writes. Images
 * arrive either as an encoded file in a base64 data URL or as raw RGBA pixels in base64 with their
 * width and height, which redPixels builds. The async share call keeps state across calls: reset
 * and push collect chunks of data, and show starts the share.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends GameTestBase {

    /** base64 of width × height RGBA pixels, all opaque red, as the game sends them. */
    private static String redPixels(int width, int height) {
        byte[] rgba = new byte[width * height * 4];
        // Four bytes per pixel, so 3×2 gives 24 bytes; setting the first (red) and fourth (alpha)
        // byte of each pixel and leaving green and blue at zero makes opaque red.
        for (int i = 0; i < rgba.length; i += 4) {
            rgba[i] = (byte) 0xff;
            rgba[i + 3] = (byte) 0xff;
        }
        // NO_WRAP keeps the string on one line, with no newlines inside it.
        return Base64.encodeToString(rgba, Base64.NO_WRAP);
    }

    @Test
    public void textGoesThroughAChooserOrStraightToTheNamedApp() {
        MainActivity activity = launch();
        JSONObject args = new JSONObject();
        args.put("content", "come and play");
        args.put("title", "invite");
        args.put("dialogTitle", "Share with");
        call(activity, "yeer_shareText", args);
        // Without a packageName the call starts a chooser titled with dialogTitle, wrapping an
        // ACTION_SEND that carries content as text and title as subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("invite", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The same args plus packageName send straight to that package instead; the other keys
        // stay in args.
        args.put("packageName", "com.chat.app");
        call(activity, "yeer_shareText", args);
        assertEquals("com.chat.app", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void anEncodedImageIsSharedAsAContentUri() {
        MainActivity activity = launch();
        // An empty 4×4 bitmap, compressed to PNG and sent as a base64 data URL with its prefix.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject args = new JSONObject();
        args.put("data", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        args.put("imgEncode", "png");
        args.put("content", "my score");
        args.put("packageName", "com.chat.app");
        args.put("className", "com.chat.app.ShareActivity");
        // An empty err means the call succeeded.
        assertEquals("", call(activity, "yeer_shareIamgeBase64", args).getString("err"));

        // With packageName and className set, the started intent names that component itself, with
        // no chooser around it.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.chat.app.ShareActivity", send.getComponent().getClassName());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("image/*", send.getType());
    }

    @Test
    public void gamePixelsAreSavedAsAnImageOfTheirSize() {
        MainActivity activity = launch();
        JSONObject args = new JSONObject();
        args.put("data", redPixels(3, 2));
        args.put("width", 3);
        args.put("height", 2);
        args.put("dirName", "shots");
        args.put("fileName", "score.png");
        args.put("picEncode", "png");
        // The saved file's path comes back as data.
        String path = call(activity, "yeer_saveBitmpToFile", args).getString("data");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(3, saved.getWidth());
        assertEquals(2, saved.getHeight());
        // Pixel (2, 1) is the last one, read from the final four bytes; its being Color.RED shows
        // that the bytes are taken in RGBA order.
        assertEquals(Color.RED, saved.getPixel(2, 1));

        args.put("desc", "my score");
        // Saving to the gallery with a desc added returns the same path and shows a toast naming
        // the file.
        assertEquals(path, call(activity, "yeer_saveImageFileToGallery", args).getString("data"));
        assertTrue(ShadowToast.showedToast("保存成到相册 score.png"));

        // Width 4 by height 2 needs 32 bytes but the data holds 24, and data that is not base64
        // fails too; both give empty data.
        args.put("width", 4);
        assertEquals("", call(activity, "yeer_saveBitmpToFile", args).getString("data"));
        args.put("data", "not base64!");
        assertEquals("", call(activity, "yeer_saveBitmpToFile", args).getString("data"));
    }

    @Test
    public void anAsyncShareJoinsItsChunksBeforeShowing() {
        MainActivity activity = launch();
        // 2×2 pixels are 16 bytes, or 24 base64 characters; splitting after 5 characters leaves a
        // first chunk that does not decode on its own, so the chunks must be joined as text before
        // decoding.
        String pixels = redPixels(2, 2);
        JSONObject args = new JSONObject();
        args.put("state", "reset");
        args.put("data", pixels.substring(0, 5));
        call(activity, "yeer_shareIamgeBitmapAsync", args);
        args.put("state", "push");
        args.put("data", pixels.substring(5));
        call(activity, "yeer_shareIamgeBitmapAsync", args);
        // reset and push only collect data; nothing is started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // show adds the size and the encoding and, with no packageName, starts a chooser whose
        // inner send intent carries the image stream with an image type.
        args.put("state", "show");
        args.put("width", 2);
        args.put("height", 2);
        args.put("imgEncode", "jpg");
        args.put("dialogTitle", "Share with");
        call(activity, "yeer_shareIamgeBitmapAsync", args);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getType().startsWith("image/"));
    }
}

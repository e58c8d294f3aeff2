/*
 * Checks MainActivity.CHANNEL by sending [method, argument] lists as the Dart side would. Success
 * comes back as [result], and an error as [code, message, details]. setWallpaper and installApk
 * run on real files in the activity's directories. A shadow WallpaperManager makes the device
 * refuse where a test needs that. The last test feeds replies to nested MessageHandlers and
 * watches the KeyEventResponse they complete.
 */
package com.leadersandco.organic_wallpaper;

import static app.webview.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;

import app.webview.MessageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import keyevents.KeyEventResponse;

import messaging.Messenger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    Messenger dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.engine.messenger;
    }

    Object call(String method, Object argument) {
        return send(dart, MainActivity.CHANNEL, Arrays.asList(method, argument));
    }

    @Test
    public void setWallpaperSetsTheImageAndAnswersTrue() throws IOException {
        File image = new File(activity.getFilesDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 4 by 4 PNG is written so the path holds a decodable image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(List.of(true), call("setWallpaper", image.getPath()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** A device that refuses to set the wallpaper. */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaperManager {
        @Implementation
        protected void setBitmap(Bitmap bitmap) throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingWallpaperManager.class)
    public void setWallpaperErrors() {
        // A null path fails with INVALID_ARGUMENT before any file is touched.
        assertEquals(Arrays.asList("INVALID_ARGUMENT", "Path is null", null), call("setWallpaper", null));
        // Even with no file at the path, the message is the shadow's "refused", so setBitmap was
        // reached.
        assertEquals(Arrays.asList("WALLPAPER_ERROR", "refused", null), call("setWallpaper", "/missing.png"));
    }

    @Test
    public void installApkStartsThePackageInstaller() throws IOException {
        File apk = new File(activity.getCacheDir(), "update.apk");
        // One byte is enough, because only a file in the cache directory is needed for sharing.
        Files.write(apk.toPath(), new byte[]{1});
        assertEquals(List.of(true), call("installApk", apk.getPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The file provider maps the cache directory to /cache/ in the content URI.
        assertEquals("content://com.leadersandco.organic_wallpaper.fileprovider/cache/update.apk", intent.getData().toString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void installApkErrorsAndOtherMethods() {
        // A path outside the provider's directories fails with INSTALL_ERROR.
        assertEquals("INSTALL_ERROR", ((List<?>) call("installApk", "/elsewhere/update.apk")).get(0));
        assertEquals(Arrays.asList("INVALID_ARGUMENT", "Path is null", null), call("installApk", null));
        // Neither failure may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(call("rotate", null));
    }

    @Test
    public void keyEventReplyCompletesTheResponse() throws Exception {
        AtomicReference<Boolean> handled = new AtomicReference<>();
        KeyEventResponse response = handled::set;
        MessageHandler decoder = new MessageHandler(5, new MessageHandler(5, response));
        decoder.onReply(new JSONObject().put("handled", true));
        assertEquals(true, handled.get());
        // A null reply counts as not handled.
        decoder.onReply(null);
        assertEquals(false, handled.get());
        // Reset to true so the false below must come from the reply.
        handled.set(true);
        // A reply without the handled key also gives false.
        decoder.onReply(new JSONObject().put("other", 1));
        assertEquals(false, handled.get());
    }
}

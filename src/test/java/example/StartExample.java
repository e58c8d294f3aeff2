/*
 * Prints a short session as the Dart side would see it. The activity starts, WebView 1 is made,
 * and two URLs are loaded and read back. Then an unknown identifier is queried, and the same read
 * is tried after the activity finishes. call returns the raw reply, so the printed lines show
 * error replies as well as silence.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.leadersandco.organic_wallpaper.MainActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import messaging.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import registry.ApiRegistrar.InstanceId;

/** The start: MainActivity under Robolectric, with a short example playing the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    static final String WEB_VIEW = "com.abandoft.pigeon.webview_all_android.WebView.";

    static Object call(Messenger messenger, String channel, Object... args) {
        // The placeholder survives only if reply::set never runs during sendFromDart, so a missing
        // or deferred answer prints as "(no reply)".
        AtomicReference<Object> reply = new AtomicReference<>("(no reply)");
        messenger.sendFromDart(channel, Arrays.asList(args), reply::set);
        return reply.get();
    }

    @Test
    public void run() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Messenger dart = app.get().engine.messenger;
        System.out.println("MainActivity started");
        System.out.println("WebView.pigeon_defaultConstructor [1] -> " + call(dart, WEB_VIEW + "pigeon_defaultConstructor", 1L));
        for (String url : new String[]{"https://example.org/first", "https://example.org/second"}) {
            System.out.println("WebView.loadUrl " + url + " -> " + call(dart, WEB_VIEW + "loadUrl", new InstanceId(1), url, Map.of()));
            System.out.println("WebView.getUrl -> " + call(dart, WEB_VIEW + "getUrl", new InstanceId(1)));
        }
        System.out.println("WebView.getUrl of unknown 99 -> " + call(dart, WEB_VIEW + "getUrl", new InstanceId(99)));
        app.pause().stop().destroy();
        // Runs pending main-looper tasks queued during teardown before the last read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after finishing, WebView.getUrl -> " + call(dart, WEB_VIEW + "getUrl", new InstanceId(1)));
    }
}

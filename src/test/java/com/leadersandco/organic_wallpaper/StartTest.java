/*
 * Follows one WebView through the app's life. It is created as 7, loaded, read back and shown
 * through the registered factory, and then the activity is finished. After that, the pigeon and
 * resources channels give no success. The factory stays registered, and the instance manager it
 * held is marked stopped.
 */
package com.leadersandco.organic_wallpaper;

import static app.webview.DartSide.PIGEON;
import static app.webview.DartSide.call;
import static app.webview.DartSide.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.webview.InstanceManager;
import app.webview.PlatformViewResolver;
import app.webview.PluginWebView;

import embedding.Engine;

import java.util.Map;

import messaging.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import registry.ApiRegistrar.InstanceId;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startCreatesAndLoadsAWebViewThenFinishingDetachesThePlugin() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Engine engine = app.get().engine;
        Messenger dart = engine.messenger;

        // The constructor's success value is null.
        assertEquals(null, success(call(dart, PIGEON + "WebView.pigeon_defaultConstructor", 7L)));
        success(call(dart, PIGEON + "WebView.loadUrl", new InstanceId(7), "https://example.org/a", Map.of()));
        assertEquals("https://example.org/a", success(call(dart, PIGEON + "WebView.getUrl", new InstanceId(7))));
        // The host shows the WebView of identifier 7 through the registered factory.
        assertTrue(engine.createPlatformView("com.abandoft.webview_all_android/webview", 7).getView() instanceof PluginWebView);
        // An identifier the instance manager does not hold gets no success, and the app goes on.
        assertNull(call(dart, PIGEON + "WebView.getUrl", new InstanceId(99)));

        // Taken before finishing so the last check sees the manager the attached plug-in held.
        InstanceManager instances = ((PlatformViewResolver) engine.platformViews.viewFactories.get("com.abandoft.webview_all_android/webview")).instanceManager;
        // Finishing runs Engine.destroy, which detaches each plug-in from the activity and then
        // from the engine.
        app.pause().stop().destroy();
        // Once the plug-in is detached, even the live identifier 7 gets no success.
        assertNull(call(dart, PIGEON + "WebView.getUrl", new InstanceId(7)));
        assertNull(call(dart, PIGEON + "InstanceManager.clear"));
        assertNull(call(dart, "com.abandoft.webview_all_android/resources", "configure", Map.of()));
        assertTrue(engine.platformViews.viewFactories.containsKey("com.abandoft.webview_all_android/webview"));
        assertTrue(instances.stopped);
    }
}

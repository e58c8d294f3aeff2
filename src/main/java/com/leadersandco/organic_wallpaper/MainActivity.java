/*
 * Sets up the engine: registers the web-view plug-in, then answers the app channel's method calls
 * with a MessageHandler of kind 0 bound to this activity.
 */
package com.leadersandco.organic_wallpaper;

import app.webview.ChannelApi;
import app.webview.MessageHandler;
import app.webview.WebViewAllAndroidPlugin;

import embedding.Engine;
import embedding.EngineActivity;

/** The start: the Flutter host with the web-view plug-in and the app's own channel. */
public class MainActivity extends EngineActivity {
    public static final String CHANNEL = "com.leadersandco.organic_wallpaper/channel";

    @Override
    public void configureEngine(Engine engine) {
        engine.add(new WebViewAllAndroidPlugin());
        new ChannelApi(engine.messenger, CHANNEL).setMethodCallHandler(new MessageHandler(0, this));
    }
}

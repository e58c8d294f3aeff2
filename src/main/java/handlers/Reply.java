/*
 * Creates the plug-in state and at once installs a ConfigureHandler on its resources channel,
 * passing this object, the registrar and the messenger.
 */
package handlers;

import app.webview.ConfigureHandler;

import messaging.Messenger;

import plugin.PluginState;

import proxy.ProxyApiRegistrar;

/** The plug-in's resource state, with ConfigureHandler answering configure on the resources channel. */
public final class Reply extends PluginState {
    public Reply(ProxyApiRegistrar registrar, Messenger messenger) {
        super(messenger);
        // channel is assigned by the PluginState constructor, which has already run at this line.
        channel.setMethodCallHandler(new ConfigureHandler(this, registrar, messenger, 0));
    }
}

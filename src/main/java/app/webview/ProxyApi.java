/*
 * Base class holding the registrar that clients and channels use for messaging and instance
 * lookup.
 */
package app.webview;

/** What an api of the plug-in works through: its registrar. */
public class ProxyApi {
    public final registry.ApiRegistrar registrar;

    public ProxyApi(registry.ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}

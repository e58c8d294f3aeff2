/*
 * A Runnable carrying one download's details, sent as a single message when run. It finds the
 * registrar through the listener's owner. It sends nothing if the listener is no longer in the
 * instance manager.
 */
package app.webview;

/** Sends one download to the Dart side as DownloadListener.onDownloadStart, while the listener is in the instance manager. */
public final class DownloadStartTask implements Runnable {
    public final DownloadStartListener listener;
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimetype;
    public final long contentLength;

    public DownloadStartTask(DownloadStartListener listener, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.listener = listener;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
        this.contentLength = contentLength;
    }

    @Override
    public void run() {
        registry.ApiRegistrar registrar = listener.owner.registrar;
        if (!registrar.instanceManager.containsInstance(listener)) {
            return;
        }
        String channelName = "com.abandoft.pigeon.webview_all_android.DownloadListener.onDownloadStart";
        new ChannelApi(registrar.messenger, channelName, registrar.codec())
                .send(lists.Lists.of(listener, url, userAgent, contentDisposition, mimetype, contentLength), new MessageHandler(4, channelName));
    }
}

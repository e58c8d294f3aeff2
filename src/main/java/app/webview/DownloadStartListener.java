/*
 * Passes WebView download events on: each onDownloadStart packs its five arguments into a
 * DownloadStartTask and hands it to the owner's registrar.execute instead of acting inline.
 */
package app.webview;

import android.webkit.DownloadListener;

public final class DownloadStartListener implements DownloadListener {
    public final PigeonChannelHandler owner;

    public DownloadStartListener(PigeonChannelHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        owner.registrar.execute(new DownloadStartTask(this, url, userAgent, contentDisposition, mimetype, contentLength));
    }
}

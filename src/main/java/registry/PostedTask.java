/*
 * Runnable that, when run, sends a finish call carrying one id to the Dart side over a ChannelApi.
 * Every kind takes the same path, because the switch has only a default case.
 */
package registry;

import app.webview.ChannelApi;

import java.util.HashMap;
import java.util.Map;

/** Kind 3 tells the Dart side, on target's channel, that the resource request id is finished. */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public PostedTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            default: {
                // The arguments form a map {id: value}; for example, value 7 sends finish with
                // {"id": 7}, and no result callback is given, so any answer is dropped.
                Map<String, Object> args = new HashMap<>();
                args.put("id", value);
                ((ChannelApi) target).invokeMethod("finish", args, null);
                return;
            }
        }
    }
}

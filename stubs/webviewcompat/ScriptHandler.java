// Stand-in for androidx.webkit's handler of a document-start script: remove() takes it off.
package webviewcompat;

import java.util.Set;

public final class ScriptHandler {
    public final String script;
    public final Set<String> allowedOriginRules;
    private final WebViewSupport.Delegate owner;

    ScriptHandler(WebViewSupport.Delegate owner, String script, Set<String> allowedOriginRules) {
        this.owner = owner;
        this.script = script;
        this.allowedOriginRules = allowedOriginRules;
    }

    public void remove() {
        owner.scripts.remove(this);
    }
}

// Stand-in for the Flutter engine's handler of the calls on a method channel.
package messaging;

import java.io.IOException;

import results.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws IOException;
}

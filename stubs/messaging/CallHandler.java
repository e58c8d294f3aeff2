// Stand-in for the Flutter engine's method-call handler, under its second name.
package messaging;

import java.io.IOException;

import results.MethodResult;

public interface CallHandler extends MethodCallHandler {
    void onMethodCall(MethodInvocation call, MethodResult result) throws IOException;

    @Override
    default void onMethodCall(MethodCall call, MethodResult result) throws IOException {
        onMethodCall((MethodInvocation) call, result);
    }
}

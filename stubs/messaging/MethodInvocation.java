// Stand-in for the Flutter engine's method call, under its second name.
package messaging;

public final class MethodInvocation extends MethodCall {
    public MethodInvocation(String method, Object arguments) {
        super(method, arguments);
    }

    public Object arguments() {
        return arguments;
    }
}

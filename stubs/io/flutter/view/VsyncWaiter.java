// Stand-in for the Flutter engine's vsync waiter: the frame period and the engine's refresh rate.
package io.flutter.view;

public final class VsyncWaiter {
    /** Frame period in nanoseconds; -1 until known. */
    public long refreshPeriodNanos = -1L;
    public final FlutterJNI flutterJNI = new FlutterJNI();

    /** Stand-in for the engine side that takes the display's refresh rate. */
    public static final class FlutterJNI {
        public float refreshRateFPS;

        public void setRefreshRateFPS(float refreshRateFPS) {
            this.refreshRateFPS = refreshRateFPS;
        }
    }
}

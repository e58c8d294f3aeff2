// Stand-in for the Flutter engine's vsync waiter: the frame period and the engine's refresh rate.
package io.flutter.view;

public final class t_2 {
    /** Frame period in nanoseconds; -1 until known. */
    public long a = -1L;
    public final RefreshRate b = new RefreshRate();

    /** Stand-in for the engine side that takes the display's refresh rate. */
    public static final class RefreshRate {
        public float refreshRateFPS;

        public void setRefreshRateFPS(float refreshRateFPS) {
            this.refreshRateFPS = refreshRateFPS;
        }
    }
}

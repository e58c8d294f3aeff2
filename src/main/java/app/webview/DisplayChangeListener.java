/*
 * Implements Android's display listener in two roles, chosen by mode. In mode 0 the shared object
 * is a list of other display listeners, and each event is passed to them in list order. In any
 * other mode it is a Flutter VsyncWaiter, and only changes to the default display matter: each one
 * recomputes the waiter's frame period from the refresh rate and passes the rate to the engine.
 */
package app.webview;

import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManager.DisplayListener;
import android.view.Display;

import io.flutter.view.VsyncWaiter;

import java.util.ArrayList;

// Mode 0 forwards display events to a list of listeners; other modes update the refresh rate
public final class DisplayChangeListener implements DisplayListener {
    public final int mode;
    /**
     * The runtime type follows mode: an ArrayList of DisplayListener for 0 and a VsyncWaiter
     * otherwise. A mismatch throws ClassCastException on the first event.
     */
    public final Object listeners;
    public final DisplayManager displayManager;

    public DisplayChangeListener(Object dependencies, DisplayManager displayManager, int mode) {
        this.mode = mode;
        this.listeners = dependencies;
        this.displayManager = displayManager;
    }

    @Override
    public final void onDisplayAdded(int i) {
        switch (mode) {
            case 0:
                ArrayList list = (ArrayList) listeners;
                // Size is read once before the loop, so listeners appended during dispatch are not
                // called for this event.
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    DisplayListener it = (DisplayListener)(list.get(index));
                    it.onDisplayAdded(i);
                }
                break;
            // Outside mode 0, additions and removals are ignored.
            default:
        }
    }

    @Override
    public final void onDisplayRemoved(int i) {
        switch (mode) {
            case 0:
                ArrayList list = (ArrayList) listeners;
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    DisplayListener it = (DisplayListener)(list.get(index));
                    it.onDisplayRemoved(i);
                }
                break;
            default:
        }
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        switch (mode) {
            case 0:
                // A change is forwarded only while the id still resolves to a display.
                if (displayManager.getDisplay(displayId) != null) {
                    ArrayList list = (ArrayList) listeners;
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        DisplayListener it = (DisplayListener) list.get(index);
                        it.onDisplayChanged(displayId);
                    }
                }
                break;
            default:
                if (displayId != Display.DEFAULT_DISPLAY) {
                    return;
                }
                float refreshRateFPS = displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRefreshRate();
                VsyncWaiter waiter = (VsyncWaiter) listeners;
                // The frame period in nanoseconds is 1e9 divided by the rate, truncated by the
                // cast: 60 Hz gives 16666666 and 120 Hz gives 8333333.
                waiter.refreshPeriodNanos = (long)(1.0E9D / (double)refreshRateFPS);
                waiter.flutterJNI.setRefreshRateFPS(refreshRateFPS);
                break;
        }

    }
}

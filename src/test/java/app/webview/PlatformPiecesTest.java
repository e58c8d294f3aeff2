/*
 * Checks two platform adapters under Robolectric. DisplayChangeListener either forwards display
 * events to listeners or sets a VsyncWaiter's frame period from the default display's refresh
 * rate. CompatInsetsModifier clears one inset type and keeps the rest. Display changes go through
 * ShadowDisplayManager and arrive as callbacks on the main looper, so each step idles the looper
 * before asserting.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManager.DisplayListener;
import android.os.Looper;
import android.view.Display;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsCompat.Type;
import io.flutter.view.VsyncWaiter;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class PlatformPiecesTest {
    private final DisplayManager displayManager =
            (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
    private final List<String> events = new ArrayList<>();

    /**
     * Display callbacks are posted to the main looper and arrive only once it is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final DisplayListener recorder = new DisplayListener() {
        @Override public void onDisplayAdded(int id) { events.add("added " + id); }
        @Override public void onDisplayRemoved(int id) { events.add("removed " + id); }
        @Override public void onDisplayChanged(int id) { events.add("changed " + id); }
    };

    @Test
    public void forwardsDisplayEventsToListeners() {
        DisplayChangeListener listener = new DisplayChangeListener(new ArrayList<>(List.of(recorder)), displayManager, 0);
        displayManager.registerDisplayListener(listener, null);
        int id = ShadowDisplayManager.addDisplay("w100dp-h200dp");
        idle();
        ShadowDisplayManager.changeDisplay(id, "w300dp-h200dp");
        idle();
        ShadowDisplayManager.removeDisplay(id);
        idle();
        // Calling onDisplayChanged directly for the removed display adds no event, so only the
        // three looper-delivered events are recorded.
        listener.onDisplayChanged(id);
        assertEquals(List.of("added " + id, "changed " + id, "removed " + id), events);
    }

    @Test
    public void defaultDisplayRefreshRateSetsFramePeriod() {
        VsyncWaiter waiter = new VsyncWaiter();
        displayManager.registerDisplayListener(new DisplayChangeListener(waiter, displayManager, 1), null);
        int other = ShadowDisplayManager.addDisplay("w100dp-h200dp");
        // A change to a non-default display must leave the period unset at -1.
        ShadowDisplayManager.changeDisplay(other, "+w300dp");
        idle();
        assertEquals(-1L, waiter.refreshPeriodNanos);
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "+w300dp");
        idle();
        // 60 fps gives 1,000,000,000 / 60 = 16,666,666 ns once truncated to a long.
        assertEquals(16_666_666L, waiter.refreshPeriodNanos);
        assertEquals(60f, waiter.flutterJNI.refreshRateFPS, 0f);
    }

    @Test
    public void clearsInsetsOfModeAndKeepsOthers() {
        // Bars inset top 50 and bottom 100; the ime bottom of 300 is the part to be cleared.
        Insets bars = Insets.of(0, 50, 0, 100);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(Type.systemBars(), bars)
                .setInsets(Type.ime(), Insets.of(0, 0, 0, 300))
                .build();
        // Only the ime type given to the modifier becomes Insets.NONE; the system bars keep their
        // values.
        WindowInsetsCompat result = new CompatInsetsModifier(Type.ime()).onApplyInsets(new insets.WindowInsetsData(insets)).insets;
        assertEquals(Insets.NONE, result.getInsets(Type.ime()));
        assertEquals(bars, result.getInsets(Type.systemBars()));
    }
}

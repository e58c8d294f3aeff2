/*
 * Lists window inset categories, each with a fixed integer code from 0 to 8 in declaration order.
 * A single StatelessApi instance is shared through lookup.
 */
package app.webview;

import support.StatelessApi;

public enum WindowInsetsType {
    SYSTEM_BARS(0),
    DISPLAY_CUTOUT(1),
    CAPTION_BAR(2),
    IME(3),
    MANDATORY_SYSTEM_GESTURES(4),
    NAVIGATION_BARS(5),
    STATUS_BARS(6),
    SYSTEM_GESTURES(7),
    TAPPABLE_ELEMENT(8);

    public final int value;
    public static final StatelessApi lookup = new StatelessApi();

    WindowInsetsType(int value) {
        this.value = value;
    }
}

/*
 * File chooser modes, each tied to a fixed integer code from 0 to 3, with one shared lookup.
 */
package app.webview;

public enum FileSelectorMode {
  OPEN(0),

  OPEN_MULTIPLE(1),

  SAVE(2),

  UNKNOWN(3);

  public final int code;

  public static final support.ModeLookup lookup = new support.ModeLookup();

  FileSelectorMode(int code) {
      this.code = code;
  }

}

package support;

/** FileSelectorMode's lookup; nothing calls into it. */
public final class ModeLookup {
}

// Stand-in for the Flutter engine's plug-in registrar of the older embedding.
package registration;

/**
 * Empty here, whereas Flutter's Registrar offers messenger, context and activity accessors.
 */
public interface Registrar {
}

// Stand-in for the Flutter engine's plug-in interface.
package plugins;

public interface EnginePlugin {
    void onAttachedToEngine(EngineBinding binding);

    void onDetachedFromEngine(EngineBinding binding);
}

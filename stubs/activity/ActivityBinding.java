// Stand-in for the Flutter engine's binding of a plug-in to the host activity.
package activity;

/**
 * Declares nothing, unlike Flutter's ActivityPluginBinding, which offers getActivity.
 */
public interface ActivityBinding {
}

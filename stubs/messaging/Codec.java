// Stand-in for the Flutter engine's message codec, under the name the plug-in uses.
package messaging;

public interface Codec extends MessageCodec {
}

// Stand-in for the Flutter engine's message codec: encodes a value for the wire and decodes one.
package messaging;

public interface MessageCodec {
    /**
     * Works on any Object, whereas Flutter's codec produces ByteBuffers.
     */
    Object encode(Object value);

    Object decode(Object message);
}

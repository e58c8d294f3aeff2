// Stand-in for the Flutter engine's standard message codec: plain values pass as they are.
package messaging;

public class StandardCodec implements Codec {
    public static final StandardCodec INSTANCE = new StandardCodec();

    /**
     * Unlike Flutter's codec, it returns values unserialised.
     */
    @Override
    public Object encode(Object value) {
        return value;
    }

    @Override
    public Object decode(Object message) {
        return message;
    }
}

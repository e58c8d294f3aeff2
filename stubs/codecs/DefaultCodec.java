// Stand-in for the Flutter engine's default message codec: a standard codec that keeps its number.
package codecs;

import messaging.StandardCodec;

public final class DefaultCodec extends StandardCodec {
    public final int kind;

    public DefaultCodec(int kind) {
        this.kind = kind;
    }
}

// Stand-in for Minecraft's PacketCodec (intermediary class_9139), not the game's code.
package net.minecraft;

public interface class_9139<B, V> {
    void encode(B buffer, V value);

    V decode(B buffer);

    /** A codec that writes nothing and reads back the given value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            @Override
            public void encode(B buffer, V ignored) {
            }

            @Override
            public V decode(B buffer) {
                return value;
            }
        };
    }
}

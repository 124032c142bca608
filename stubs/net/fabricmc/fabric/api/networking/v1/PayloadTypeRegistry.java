// Stand-in for Fabric API's PayloadTypeRegistry, not Fabric's code: the ids and codecs of one direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVER_TO_CLIENT = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENT_TO_SERVER = new PayloadTypeRegistry();

    public final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry playS2C() {
        return SERVER_TO_CLIENT;
    }

    public static PayloadTypeRegistry playC2S() {
        return CLIENT_TO_SERVER;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        codecs.put(id, codec);
    }

    /** Writes the payload with its registered codec and returns what the other side reads. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T carry(T payload) {
        class_9139<class_9129, T> codec = (class_9139<class_9129, T>) codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + payload.method_56479().id() + " is not registered in this direction");
        }
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }
}

// Stand-in for Fabric API's ServerPlayNetworking, not Fabric's code: the server's payload receivers, and
// delivery of payloads to the player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    public static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** The receiver that server has for id; a server without the mod has none. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiverOn(MinecraftServer server, class_8710.class_9154<?> id) {
        return server.hasMod ? (PlayPayloadHandler<T>) RECEIVERS.get(id) : null;
    }

    /** True when the player's client registered a receiver for id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return ClientPlayNetworking.RECEIVERS.containsKey(id);
    }

    public static <T extends class_8710> void send(class_3222 player, T payload) {
        T received = PayloadTypeRegistry.playS2C().carry(payload);
        ClientPlayNetworking.PlayPayloadHandler<T> handler = ClientPlayNetworking.receiver(payload.method_56479());
        if (handler != null) {
            handler.receive(received, () -> player.client);
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();
    }

    /** What a receiver is handed: the server and the player who sent the payload. */
    public record ReceiveContext(MinecraftServer server, class_3222 player) implements Context {
    }
}

// Stand-in for Fabric API's ClientPlayNetworking, not Fabric's code: the client's payload receivers, and
// delivery of payloads to the connected server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    public static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_8710.class_9154<?> id) {
        return (PlayPayloadHandler<T>) RECEIVERS.get(id);
    }

    /** True when the connected server registered a receiver for id. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        class_3222 player = class_310.method_1551().field_1724.serverPlayer;
        return ServerPlayNetworking.receiverOn(player.server, id) != null;
    }

    public static <T extends class_8710> void send(T payload) {
        class_3222 player = class_310.method_1551().field_1724.serverPlayer;
        T received = PayloadTypeRegistry.playC2S().carry(payload);
        ServerPlayNetworking.PlayPayloadHandler<T> handler = ServerPlayNetworking.receiverOn(player.server, payload.method_56479());
        if (handler != null) {
            // Runs the server's receiver at once on this thread; Fabric API sends the payload over
            // the connection.
            handler.receive(received, new ServerPlayNetworking.ReceiveContext(player.server, player));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Only the client here; Fabric API's Context also gives the player and a response sender.
     */
    public interface Context {
        class_310 client();
    }
}

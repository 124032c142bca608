/*
 * Client side: registers a key with no default binding, and on each press asks the server to open
 * the wiki. The server's open payload then opens the screen on the client thread. The server
 * decides access; the client never opens the screen from a key press alone.
 */
package com.ixbenia.spawnwiki;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public class IxbeNiaSpawnWikiClient implements ClientModInitializer {
    private static class_304 openKey;
    private static boolean openNextTick;

    @Override
    public void onInitializeClient() {
        // Unbound by default.
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ixbenia_spawn_wiki.open",
                class_3675.class_307.field_1668,
                -1,
                "category.ixbenia_spawn_wiki"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Handle an open that was deferred to the next tick.
            if (openNextTick) {
                // Cleared before opening, so a failed open is not retried on every tick.
                openNextTick = false;
                openWiki(client);
            }

            // The loop consumes every press queued since the last tick, so three quick presses
            // send three requests.
            while (openKey.method_1436()) {
                requestOpenWiki(client);
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(OpenSpawnWikiPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> openWiki(context.client()));
        });
    }

    private static void requestOpenWiki(class_310 client) {
        // With no player there is no connection to send on and no chat to write to, so the press
        // is ignored.
        if (client.field_1724 == null) {
            return;
        }

        // canSend is true only when the server registered a receiver for the request payload;
        // otherwise the player is pointed to the /wiki command.
        if (ClientPlayNetworking.canSend(RequestOpenSpawnWikiPayload.TYPE)) {
            ClientPlayNetworking.send(new RequestOpenSpawnWikiPayload());
        } else {
            client.field_1724.method_7353(class_2561.method_43470("Use /wiki; the server controls access to The Poke Isles Spawn Wiki."), false);
        }
    }

    private static void openWiki(class_310 client) {
        try {
            // Each open builds a new screen over the shared repository instance. A
            // RuntimeException from that is logged and reported in chat so it does not reach the
            // caller.
            client.method_1507(new SpawnWikiScreen(SpawnWikiRepository.getInstance()));
        } catch (RuntimeException exception) {
            IxbeNiaSpawnWiki.LOGGER.error("Failed to open The Poke Isles Spawn Wiki", exception);
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("Could not open The Poke Isles Spawn Wiki. Check latest.log for details."), false);
            }
        }
    }
}

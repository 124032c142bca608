// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), not the game's code: the server's side of
// the one player, joined to that player's client.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public final class class_3222 {
    public final MinecraftServer server;
    public final class_310 client;
    private final int permissionLevel;

    public class_3222(MinecraftServer server, class_310 client, int permissionLevel) {
        this.server = server;
        this.client = client;
        this.permissionLevel = permissionLevel;
    }

    /** The player's command source: its output goes to the player's chat. */
    public class_2168 method_5671() {
        return new class_2168(this, permissionLevel, client.chat::add);
    }
}

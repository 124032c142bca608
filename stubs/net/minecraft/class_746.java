// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746), not the game's code: the player in the
// client's world, connected to its server-side player.
package net.minecraft;

public final class class_746 {
    private final class_310 client;
    public final class_3222 serverPlayer;

    public class_746(class_310 client, class_3222 serverPlayer) {
        this.client = client;
        this.serverPlayer = serverPlayer;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        client.chat.add((overlay ? "[above the hotbar] " : "") + message);
    }
}

// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168), not the game's code: a player's source
// or the console's, with a permission level and somewhere its output goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class class_2168 {
    private final class_3222 player;
    private final int permissionLevel;
    private final Consumer<String> output;

    /** player is null for the console. */
    public class_2168(class_3222 player, int permissionLevel, Consumer<String> output) {
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void method_9213(class_2561 message) {
        output.accept("[error] " + message);
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get().toString());
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }
}

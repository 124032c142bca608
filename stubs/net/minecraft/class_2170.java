// Stand-in for Minecraft's CommandManager (intermediary class_2170), not the game's code.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class class_2170 {
    private class_2170() {
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** CommandManager.RegistrationEnvironment: which kind of server builds its commands. */
    public enum class_5364 {
        DEDICATED,
        INTEGRATED
    }
}
